/*
 * A two-column xUtils row whose text key is never generated (autoGen false), so id must be set
 * before saving; yuliu4 is kept as raw text.
 */
package com.example.threelibrary.database.history;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * What was last read of a book. id is the encrypted book mId plus the user's uuid; yuliu4 holds
 * the JSON {data:{chapterMId,...}} of the chapter last read.
 */
@Table(name = "history")
public class History {
	@Column(autoGen = false, isId = true, name = "id")
	public String id;
	@Column(name = "yuliu4")
	public String yuliu4;
}
