/*
 * Contract for consumers of chapters: observe the sorted chapter list and the selected chapter,
 * and request that a chapter be selected.
 */
package com.renrovo.diva.chapters.overlay;

import com.renrovo.diva.chapters.data.ChapterItem;
import com.renrovo.diva.reactive.IObservable;

import java.util.List;

public interface IChapterItemsProvider {

	IObservable<ChapterItem> onSelectedChapterItemChanges();
	IObservable<List<ChapterItem>> onChapterItemChanges();
	void selectChapter(ChapterItem chapter);
}
