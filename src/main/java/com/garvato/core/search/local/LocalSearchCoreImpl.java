/*
 * Implements local keyword search over LocalSearchable items, keyed by each item's token.
 * buildSearchIndex clears the engine and asks the provider to feed each item back through
 * addStringIndex or addNumberIndex, which store text plus a type flag under that item's token.
 * search later matches the keyword against the stored sentences and maps the returned tokens back
 * to items in the list the caller passes in. init and unInit keep a reference count around the
 * engine, so init must run before indexing or searching.
 */
package com.garvato.core.search.local;

import android.util.SparseArray;

import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.async.UiHandler;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IHandlerCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索抽象实现
 */
public class LocalSearchCoreImpl extends AbstractBaseCore implements LocalSearchCore {
    // 标识字符串
    private static final int T9_SENTENCE_FLAG_STRING = 1 << 10;
    // 标识数字
    private static final int T9_SENTENCE_FLAG_NUMBER = (1 << 10) | (1 << 9);
    // 正在搜索标识
    private static final int T9_SEARCHING_FLAG = 0x03;
    // 本地搜索引擎
    private T9SearchEngine engine = new T9SearchEngine();
    // 引用计数
    private int mRefCount = 0;

    @Override
    public void buildSearchIndex(List<LocalSearchable> target, SearchIndexProvider provider) {
        if (CollectionUtils.isEmpty(target) || provider == null) {
            return;
        }
        // Each rebuild starts from an empty engine, so an index never mixes items from an earlier
        // target list.
        engine.removeAllSentences();
        for (LocalSearchable temp : target) {
            provider.onBuildSearchIndex(temp, this);
        }
    }

    @Override
    public void addStringIndex(String index, LocalSearchable searchable) {
        if (CollectionUtils.isEmpty(index) || searchable == null)
            return;
        // The string and number flags differ, so the engine can tell text sentences from numeric
        // ones stored under the same token.
        engine.addSentence(index, T9_SENTENCE_FLAG_STRING, searchable.token());
    }

    @Override
    public void addNumberIndex(long index, LocalSearchable searchable) {
        // Zero and negative numbers are never indexed; a value such as 12345 is stored as the
        // sentence "12345".
        if (index <= 0 || searchable == null) {
            return;
        }
        engine.addSentence(String.valueOf(index), T9_SENTENCE_FLAG_NUMBER, searchable.token());
    }

    @Override
    public void search(final List<LocalSearchable> target, final String keyword) {
        if (CollectionUtils.isEmpty(target) || CollectionUtils.isEmpty(keyword)) {
            // 空条件，不进行搜索
            notifyClients(LocalSearchClient.class, "onSearchFinish", new ArrayList<LocalSearchable>());
            return;
        }
        // The target list is read only when the Runnable runs, not when search is called. The
        // result is delivered through notifyClientsInMainThread, unlike the empty case above,
        // which notifies at once on the caller's thread.
        UiHandler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalSearchable> result = doSearch(target, keyword);
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(LocalSearchClient.class, "onSearchFinish", result);
            }
        });
    }

    private List<LocalSearchable> doSearch(List<LocalSearchable> target, String keyword) {
        // 获取匹配的token
        int[] tokens = engine.search(keyword, T9_SEARCHING_FLAG);
        List<LocalSearchable> result = new ArrayList<>();
        if (tokens != null) {
            // A token repeated in target maps to its last entry, because put replaces the earlier
            // one. The result keeps the engine's token order, and a null from the engine gives an
            // empty list.
            SparseArray<LocalSearchable> array = new SparseArray<>();
            // 便于获取LocalSearchable集合中token关联的LocalSearchable
            for (LocalSearchable entry : target) {
                array.put(entry.token(), entry);
            }
            // 整理拟搜索结果
            for (int token : tokens) {
                result.add(array.get(token));
            }
        }
        return result;
    }

    @Override
    public void init() {
        // The engine is created on every init, but it is closed only when the count reaches zero.
        // For example, two init calls give a count of 2, so wakeUp returns true; one unInit then
        // leaves 1 and the engine stays open.
        engine.create();
        mRefCount++;
    }

    @Override
    public boolean wakeUp() {
        return mRefCount > 1;
    }

    @Override
    public void unInit() {
        mRefCount--;
        if (mRefCount <= 0) {
            engine.close();
        }
    }
}
