/*
 * Callback interface that LocalSearchCoreImpl notifies by the name "onSearchFinish", passing the
 * matched LocalSearchable items, or an empty list when the search input is empty.
 */
package com.garvato.core.search.local;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * LocalSearchCore模块下的Client层
 *
 * @see com.garvato.core.search.local.LocalSearchCore
 * @see com.garvato.core.search.local.LocalSearchCoreImpl
 */
public interface LocalSearchClient extends ICoreClient {
    public void onSearchFinish(List<LocalSearchable> results);
}
