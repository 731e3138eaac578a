/*
 * Keeps the IM data in an SQLite database behind a content provider. MATCHER turns each URI into a
 * code. Query, update and delete go through target, which maps the code to a table plus a
 * condition on the URI's path segments and ANDs that condition with the caller's selection. Insert
 * picks its table from the code alone. Every write, whatever table it touches, notifies
 * CONVERSATIONS_URI. FileHelper copies shared files into app storage and records them through this
 * provider's file transfer URIs.
 */
package com.cysadex.im

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * The IM store: a content provider over an SQLite database of the conversations' messages, their file
 * transfers, the group chats' item map and the avatars. Each change notifies the conversations' URI.
 */
class IMProvider : ContentProvider() {
  private lateinit var db: SQLiteOpenHelper

  override fun onCreate(): Boolean {
    db = object : SQLiteOpenHelper(context, "im.db", null, 1) {
      override fun onCreate(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, conversation_id TEXT, remote_jid TEXT, dir INTEGER, type INTEGER, text TEXT, date INTEGER, delivery_state INTEGER, delivery_report INTEGER, remote_id TEXT, acked INTEGER DEFAULT 0)")
        database.execSQL("CREATE TABLE file_transfers (_id INTEGER PRIMARY KEY, message_id INTEGER, path TEXT, external_filename TEXT, status INTEGER)")
        database.execSQL("CREATE TABLE item_map (_id INTEGER PRIMARY KEY, jid TEXT, conversation_id TEXT)")
        // Avatars are keyed by jid, so inserting a jid that is already stored replaces its row
        // under insert's CONFLICT_REPLACE.
        database.execSQL("CREATE TABLE avatars (jid TEXT PRIMARY KEY, avatar_hash TEXT, avatar BLOB)")
      }

      // Does nothing, so raising the version number leaves the existing tables as they are.
      override fun onUpgrade(database: SQLiteDatabase, old: Int, new: Int) {}
    }
    return true
  }

  /** The table, and the selection the URI's path adds to the caller's. */
  private fun target(uri: Uri, selection: String?, args: Array<String>?): Triple<String, String?, Array<String>?> {
    val path = uri.pathSegments
    val (table, where, values) = when (MATCHER.match(uri)) {
      MESSAGES -> Triple("messages", null, emptyList())
      CONVERSATION -> Triple("messages", "conversation_id = ?", listOf(path[1]))
      MESSAGE -> Triple("messages", "conversation_id = ? AND _id = ?", listOf(path[1], path[2]))
      TRANSFER -> Triple("file_transfers", "_id = ?", listOf(path[1]))
      MESSAGE_TRANSFER -> Triple("file_transfers", "message_id = ?", listOf(path[1]))
      ITEM_MAP -> Triple("item_map", "jid = ?", listOf(path[1]))
      ITEM_MAPS -> Triple("item_map", null, emptyList())
      AVATAR -> Triple("avatars", "jid = ?", listOf(path[1]))
      else -> throw IllegalArgumentException("Unknown URI $uri")
    }
    // Each part is wrapped in parentheses before the join, so an OR in the caller's selection
    // stays inside its own group. For example, the path's "conversation_id = ?" and a selection of
    // "dir = 1 OR dir = 2" become "(conversation_id = ?) AND (dir = 1 OR dir = 2)". With neither
    // part, the result is null.
    val all = listOfNotNull(where, selection).joinToString(" AND ") { "($it)" }.ifEmpty { null }
    // Path values come first, in the same order as their ? marks: for conversations/abc/5 with
    // args [x], the array is [abc, 5, x].
    return Triple(table, all, (values + (args ?: emptyArray())).toTypedArray())
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
    val (table, where, whereArgs) = target(uri, selection, args)
    return db.readableDatabase.query(table, projection, where, whereArgs, null, null, sortOrder ?: "rowid")
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri {
    val row = ContentValues(values)
    val table = when (MATCHER.match(uri)) {
      // The conversation id from the path overrides any conversation_id in the values; the change
      // goes to the copy in row.
      CONVERSATION -> "messages".also { row.put("conversation_id", uri.pathSegments[1]) }
      TRANSFER_ROOT -> "file_transfers"
      ITEM_MAPS -> "item_map"
      AVATARS -> "avatars"
      else -> throw IllegalArgumentException("Unknown URI $uri")
    }
    // With CONFLICT_REPLACE, an insert whose key already exists replaces that row. On failure the
    // id is -1, and the URI below then ends in -1.
    val id = db.writableDatabase.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE)
    notifyChanged()
    // The new id is appended to the URI that was given: an insert at conversations/abc returns
    // conversations/abc/12, which target reads as a MESSAGE.
    return ContentUris.withAppendedId(uri, id)
  }

  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
    val (table, where, whereArgs) = target(uri, selection, args)
    return db.writableDatabase.update(table, values, where, whereArgs).also { notifyChanged() }
  }

  override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
    val (table, where, whereArgs) = target(uri, selection, args)
    return db.writableDatabase.delete(table, where, whereArgs).also { notifyChanged() }
  }

  override fun getType(uri: Uri): String? = null

  /**
   * Observers of other URIs, such as avatars, are not told of changes directly.
   */
  private fun notifyChanged() = context!!.contentResolver.notifyChange(CONVERSATIONS_URI, null)

  /** The files of transfers: copies in the app's files, their rows, names and sizes. */
  class FileHelper {
    fun getDisplayName(resolver: ContentResolver, uri: Uri): String {
      if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        // For a content URI, the provider's display name is used when it returns a row; otherwise
        // the name is the last path segment, or "file" when there is none.
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) return it.getString(0) }
      }
      return uri.lastPathSegment ?: "file"
    }

    /** Copies the file into the app's files and adds its transfer row for the message; nothing is copied when it can't be read. */
    fun importFile(context: Context, resolver: ContentResolver, uri: Uri, messageId: Long) {
      val name = getDisplayName(resolver, uri)
      // The message id prefix keeps files with the same name apart across messages: message 7's
      // photo.jpg becomes filetransfer/7-photo.jpg.
      val copy = File(File(context.filesDir, "filetransfer").apply { mkdirs() }, "$messageId-$name")
      try {
        // When the copy throws, the partial file is deleted, but the transfer row below is still
        // inserted with that path.
        resolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
      } catch (e: Exception) {
        copy.delete()
      }
      // FILE_TRANSFER_URI matches TRANSFER_ROOT, so the row goes into file_transfers with its
      // status starting at 0.
      resolver.insert(FILE_TRANSFER_URI, ContentValues().apply {
        put("message_id", messageId); put("path", copy.path); put("external_filename", name); put("status", 0)
      })
    }

    fun getPath(context: Context, transferUri: Uri): String? =
      context.contentResolver.query(transferUri, arrayOf("path"), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }

    fun deleteFile(resolver: ContentResolver, messageId: Long) {
      // This matches MESSAGE_TRANSFER, so every transfer row of that message is removed; the
      // copied file on disk is left where it is.
      resolver.delete(ContentUris.withAppendedId(MESSAGE_FILE_TRANSFER_URI, messageId), null, null)
    }
  }

  companion object {
    const val AUTHORITY = "com.cysadex.cp.unyc.im"
    private val BASE = Uri.parse("content://$AUTHORITY")
    @JvmField val CONVERSATIONS_URI: Uri = Uri.withAppendedPath(BASE, "conversations")
    @JvmField val FILE_TRANSFER_URI: Uri = Uri.withAppendedPath(BASE, "file_transfers")
    @JvmField val MESSAGE_FILE_TRANSFER_URI: Uri = Uri.withAppendedPath(BASE, "message_file_transfers")
    @JvmField val ITEM_MAP_URI: Uri = Uri.withAppendedPath(BASE, "item_map")
    @JvmField val AVATARS_URI: Uri = Uri.withAppendedPath(BASE, "avatars")
    @JvmField val FILE_HELPER = FileHelper()

    private const val MESSAGES = 1
    private const val CONVERSATION = 2
    private const val MESSAGE = 3
    private const val TRANSFER_ROOT = 4
    private const val TRANSFER = 5
    private const val MESSAGE_TRANSFER = 6
    private const val ITEM_MAPS = 7
    private const val ITEM_MAP = 8
    private const val AVATARS = 9
    private const val AVATAR = 10
    /**
     * A * matches one path segment of any text and # only digits, so conversations/abc/xyz matches
     * nothing and target throws.
     */
    private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
      addURI(AUTHORITY, "conversations", MESSAGES)
      addURI(AUTHORITY, "conversations/*", CONVERSATION)
      addURI(AUTHORITY, "conversations/*/#", MESSAGE)
      addURI(AUTHORITY, "file_transfers", TRANSFER_ROOT)
      addURI(AUTHORITY, "file_transfers/#", TRANSFER)
      addURI(AUTHORITY, "message_file_transfers/#", MESSAGE_TRANSFER)
      addURI(AUTHORITY, "item_map", ITEM_MAPS)
      addURI(AUTHORITY, "item_map/*", ITEM_MAP)
      addURI(AUTHORITY, "avatars", AVATARS)
      addURI(AUTHORITY, "avatars/*", AVATAR)
    }
  }
}
