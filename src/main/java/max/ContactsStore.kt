package max

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/** A contact the app keeps: its id, names and photo. */
class ContactRecord(@JvmField val id: String, val givenName: String?, val familyName: String?, val photo: ByteArray?)

/** A contact's photo as it was loaded: the contact and the photo's bytes. */
class PhotoResult(@JvmField val contact: ContactRecord, @JvmField val photoData: ByteArray?)

/** A member of a group contact: a name and the address (number or chat address) it is reached at. */
data class GroupContactMember(val name: String, val address: String) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(name)
    dest.writeString(address)
  }

  companion object CREATOR : Parcelable.Creator<GroupContactMember> {
    override fun createFromParcel(source: Parcel) = GroupContactMember(source.readString()!!, source.readString()!!)

    override fun newArray(size: Int) = arrayOfNulls<GroupContactMember>(size)
  }
}

/** A group contact (distribution list): its id, name and members in order. */
data class GroupContact(val id: Long, val name: String, val members: List<GroupContactMember>)

/** The app's contacts store, a database of its own contacts (with their photos) and group contacts. */
class ContactsStore(private val context: Context) : SQLiteOpenHelper(context, "contacts.db", null, 1) {

  override fun onCreate(db: SQLiteDatabase) {
    db.execSQL("CREATE TABLE contacts (id TEXT PRIMARY KEY, given_name TEXT, family_name TEXT, photo BLOB)")
    db.execSQL("CREATE TABLE group_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)")
    db.execSQL("CREATE TABLE group_members (group_id INTEGER NOT NULL, position INTEGER NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL)")
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
  }

  /** Adds a contact (a new id when [id] is null) or replaces the one with [id]; returns its id. */
  fun saveContact(id: String?, givenName: String?, familyName: String?, photo: ByteArray?): String {
    val contactId = id ?: UUID.randomUUID().toString()
    writableDatabase.insertWithOnConflict("contacts", null, ContentValues().apply {
      put("id", contactId)
      put("given_name", givenName)
      put("family_name", familyName)
      put("photo", photo)
    }, SQLiteDatabase.CONFLICT_REPLACE)
    return contactId
  }

  fun getContact(id: String): ContactRecord? =
    readableDatabase.query("contacts", null, "id = ?", arrayOf(id), null, null, null).use { row ->
      if (!row.moveToFirst()) null
      else ContactRecord(row.getString(0), row.getString(1), row.getString(2), if (row.isNull(3)) null else row.getBlob(3))
    }

  /**
   * The photo of the contact with [id], or the one at [id] when it is a photo's URI (as the device's contacts give it);
   * null when there is no such contact or photo.
   */
  fun loadPhoto(id: String): PhotoResult? =
    if (id.contains("://")) runCatching { context.contentResolver.openInputStream(Uri.parse(id))?.use { it.readBytes() } }.getOrNull()
      ?.let { PhotoResult(ContactRecord(id, null, null, it), it) }
    else getContact(id)?.takeIf { it.photo != null }?.let { PhotoResult(it, it.photo) }

  /** Adds a group contact (when [id] is null) or replaces the one with [id], members and all; returns its id. */
  fun saveGroupContact(id: Long?, name: String, members: List<GroupContactMember>): Long {
    val db = writableDatabase
    db.beginTransaction()
    try {
      val row = ContentValues().apply { if (id != null) put("_id", id); put("name", name) }
      val groupId = db.insertWithOnConflict("group_contacts", null, row, SQLiteDatabase.CONFLICT_REPLACE)
      db.delete("group_members", "group_id = ?", arrayOf(groupId.toString()))
      members.forEachIndexed { position, member ->
        db.insert("group_members", null, ContentValues().apply {
          put("group_id", groupId)
          put("position", position)
          put("name", member.name)
          put("address", member.address)
        })
      }
      db.setTransactionSuccessful()
      return groupId
    } finally {
      db.endTransaction()
    }
  }

  fun getGroupContact(id: Long): GroupContact? {
    val db = readableDatabase
    val name = db.query("group_contacts", arrayOf("name"), "_id = ?", arrayOf(id.toString()), null, null, null).use {
      if (it.moveToFirst()) it.getString(0) else null
    } ?: return null
    val members = db.query("group_members", arrayOf("name", "address"), "group_id = ?", arrayOf(id.toString()), null, null, "position").use {
      generateSequence { if (it.moveToNext()) GroupContactMember(it.getString(0), it.getString(1)) else null }.toList()
    }
    return GroupContact(id, name, members)
  }
}
