package com.garvato.core.privatemsg;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The one row of bookkeeping of the private message database: the sequence id up to which the
 * messages have been synchronised from the server.
 */
@DatabaseTable(tableName = "private_msg_extra_data")
public class PrivateMsgExtraData {

	public static final int ROW_ID = 1;

	@DatabaseField(id = true, columnName = "id")
	public int id = ROW_ID;

	@DatabaseField(columnName = "max_synchronous_seq_id")
	public long maxSynchronousSeqId;

	public PrivateMsgExtraData() {
	}
}
