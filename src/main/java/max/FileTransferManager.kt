package max

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import com.cysadex.im.IMProvider
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smackx.filetransfer.FileTransferRequest
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer

/**
 * The file transfers under way: the incoming requests waiting for the user and the outgoing transfers,
 * each keyed by its transfer row's id, with the rows' states in the IM store.
 */
object FileTransferManager {
  @JvmField val LOG = Logger(FileTransferManager::class.java)
  @JvmField val incomingTransfers = HashMap<Long, FileTransferRequest>()
  @JvmField val outgoingTransfers = HashMap<Long, OutgoingFileTransfer>()

  /** Each file offered to the user becomes a message (type 4) with its transfer row, waiting to be accepted. */
  fun listen(im: IMProcessor, connection: XMPPConnection) {
    org.jivesoftware.smackx.filetransfer.FileTransferManager.getInstanceFor(connection).addFileTransferListener { request ->
      val from = request.requestor.asBareJid().toString().lowercase()
      // The rows and the request go in under the lock that RECEIVE_FILE reads under, so an offer that can be read is there to accept.
      synchronized(incomingTransfers) {
        val message = im.getMessageStore().insert(from, ContentValues().apply {
          put("remote_jid", request.requestor.toString()); put("dir", 0); put("type", 4); put("text", request.fileName)
          put("date", System.currentTimeMillis()); put("acked", 0)
        })
        val transfer = im.resolver.insert(IMProvider.FILE_TRANSFER_URI, ContentValues().apply {
          put("message_id", ContentUris.parseId(message)); put("external_filename", request.fileName); put("status", 0)
        })!!
        incomingTransfers[ContentUris.parseId(transfer)] = request
      }
      im.chatListUpdater.refresh()
    }
  }

  /** The offer of transfer [transferId] is rejected, and its row turns cancelled. */
  fun cancelIncoming(context: Context, transferId: Long) {
    val request = synchronized(incomingTransfers) { incomingTransfers.remove(transferId) } ?: return
    runCatching { request.reject() }
    setState(context, transferId, 3)
  }

  fun cancelOutgoing(context: Context, transferId: Long) {
    synchronized(outgoingTransfers) { outgoingTransfers.remove(transferId) }?.cancel()
  }

  /** 1: in-band through the server, which every transfer uses. */
  fun getTransferMethod(transfer: Any?) = 1

  /** 1 image, 2 video, 3 audio, 4 document, 0 other, by the name's extension. */
  fun getFileType(name: String?): Int = when (name?.substringAfterLast('.', "")?.lowercase()) {
    "jpg", "jpeg", "png", "gif", "webp" -> 1
    "mp4", "mov", "3gp", "webm" -> 2
    "mp3", "m4a", "aac", "wav", "ogg" -> 3
    "pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx" -> 4
    else -> 0
  }

  /** The state of transfer [transferId]: 0 waiting, 1 accepted, 2 done, 3 failed or cancelled. */
  fun setState(context: Context, transferId: Long, state: Int) =
    IMProcessor.TRANSFERS.setStatus(context.contentResolver, transferId, state)
}

/** Receives an accepted file into [target], then records its path and state in transfer row [itemId]. */
class IncomingFileThread(
  private val stream: Ref.ObjectRef<InputStream>, private val transfer: IncomingFileTransfer, private val target: File,
  private val itemId: Long, private val context: Context, private val resolver: ContentResolver,
  private val fileName: Ref.ObjectRef<String>, name: String,
) : Thread(name) {
  override fun run() {
    val state = try {
      stream.element = transfer.receiveFile()
      stream.element.use { input -> target.outputStream().use { input.copyTo(it) } }
      2
    } catch (e: Exception) {
      FileTransferManager.LOG.log("Failed to receive ${fileName.element}: $e", 5)
      target.delete()
      3
    }
    resolver.update(ContentUris.withAppendedId(IMProvider.FILE_TRANSFER_URI, itemId), ContentValues().apply {
      put("status", state); put("path", target.path); put("external_filename", fileName.element)
    }, null, null)
    synchronized(FileTransferManager.incomingTransfers) { FileTransferManager.incomingTransfers.remove(itemId) }
  }
}
