package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The highest message sequence (seq, ex seq) received for one kind of message; id 1 is the 1v1
 * chat. Kept in the IM database so pulling resumes after it.
 */
@DatabaseTable(tableName = "im_max_seq")
public class MaxSeqInfo {

	@DatabaseField(id = true, columnName = "id")
	public int id;

	@DatabaseField(columnName = "maxSeq1")
	public long maxSeq1;

	@DatabaseField(columnName = "maxSeq2")
	public long maxSeq2;

	public MaxSeqInfo() {
	}

	public MaxSeqInfo(int id) {
		this.id = id;
	}

	public MaxSeqInfo(int id, long maxSeq1, long maxSeq2) {
		this.id = id;
		this.maxSeq1 = maxSeq1;
		this.maxSeq2 = maxSeq2;
	}

	@Override
	public String toString() {
		return "MaxSeqInfo{id=" + id + ", maxSeq1=" + maxSeq1 + ", maxSeq2=" + maxSeq2 + "}";
	}
}
