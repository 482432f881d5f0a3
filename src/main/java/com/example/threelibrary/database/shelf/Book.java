/*
 * Same shape as the history row: a text key the database never generates, so id must be built
 * before saving, with chapter stored as plain text.
 */
package com.example.threelibrary.database.shelf;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A book on the user's shelf. id is the encrypted book mId plus the user's uuid; chapter is the
 * chapter where the user is.
 */
@Table(name = "shelf")
public class Book {
	@Column(autoGen = false, isId = true, name = "id")
	public String id;
	@Column(name = "chapter")
	public String chapter;
}
