/*
 * Declares, once at class load, the participants table with an IdColumn plus remote_bare_jid_id,
 * group_chat_id and status_id, a GroupJidIndex over the first two of those, and COLUMNS naming the
 * same three, without the IdColumn.
 */
package max;

import android.provider.BaseColumns;

public final class ParticipantsSchema implements BaseColumns {

  public static final ParticipantsSchema INSTANCE = new ParticipantsSchema();

  public static final TableDefinition PARTICIPANTS_TABLE;
  public static final IndexDefinition GROUP_JID_INDEX;
  public static final String[] COLUMNS;

  static {
    TableDefinition table = new TableDefinition("ParticipantsTable");
    table.addColumn(new IdColumn());
    table.addColumn(new ColumnDefinition("remote_bare_jid_id"));
    table.addColumn(new ColumnDefinition("group_chat_id"));
    table.addColumn(new StatusColumn("status_id"));
    PARTICIPANTS_TABLE = table;
    // The second argument names the table the index covers, which matches the table name above.
    IndexDefinition index = new IndexDefinition("GroupJidIndex", "ParticipantsTable");
    index.addColumn(new IndexColumn("remote_bare_jid_id"));
    index.addColumn(new IndexColumn("group_chat_id"));
    GROUP_JID_INDEX = index;
    COLUMNS = new String[]{
      "remote_bare_jid_id",
      "group_chat_id",
      "status_id"
    };
  }

}
