/*
 * Offers two static checks: whether a book list already holds a given name, chapter and verse, and
 * whether the conditions for sending to the API hold.
 */
package tcx.mobidev.bible.model;

import android.content.Context;

import java.util.ArrayList;

import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.ulti.ConnectionUtil;

public class CheckExistBook {

	/**
	 * Scans in order and stops at the first match, and a null or empty list gives false. Each
	 * element's nameBook must be non-null because equals is called on it.
	 */
	public static boolean checkExistBook (ArrayList<Book> bookArrayList, String nameBook, int chapterBook, int verseBook){
		boolean exsit = false;
		if (bookArrayList!=null && bookArrayList.size()!=0){
			for (Book book: bookArrayList) {
				if (book.getNameBook().equals(nameBook) && book.getChapterBook() == chapterBook && book.getVerseBook() == verseBook){
					exsit = true;
					break;
				}
			}
		}
		return exsit;
	}

	public static boolean checkConditionToSendAPI(Context context) {
		boolean isSendToAPI = true;

		// Gives false when the device is not connected or Common.ACCESS_TOKEN is empty.
		if (!ConnectionUtil.isConnected(context) || Common.ACCESS_TOKEN.equals("")){
			isSendToAPI = false;
		}

		return  isSendToAPI;
	}
}
