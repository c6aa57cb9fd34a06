/*
 * Shows the contacts tab: a sectioned list of groups and friends with an index scroller, plus an
 * inline search box whose results appear in a second list. Contacts arrive in onGetContacts, which
 * fills the main adapter and builds a local search index from the same collections. Typing a query
 * asks LocalSearchCore to search that index, and the matches come back in onSearchFinish to fill
 * the search adapter. The search core is started when the view is created and stopped when it is
 * destroyed. Login state decides whether contacts are loaded or a no-login status is shown.
 */
package com.yy.peiwan.ui.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.adapter.BaseSectionAdapter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.contacts.item.ContactListItem;
import com.yy.peiwan.ui.contacts.item.ContactItem;
import com.yy.peiwan.ui.contacts.item.FriendContactItem;
import com.yy.peiwan.ui.contacts.item.SectionHeaderItem;
import com.yy.peiwan.ui.contacts.item.SociatyContactItem;
import com.yy.peiwan.ui.home.HomeTabManager;
import com.yy.peiwan.ui.home.MainTabFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.IndexScroller;
import com.yy.peiwan.ui.widget.SimpleTextWatcher;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.contacts.ContactsCore;
import com.garvato.core.contacts.IContactsClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.search.local.LocalSearchClient;
import com.garvato.core.search.local.LocalSearchCore;
import com.garvato.core.search.local.LocalSearchable;
import com.garvato.core.search.local.SearchIndexProvider;
import com.garvato.core.sociaty.SociatyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactsFragment extends MainTabFragment implements View.OnClickListener, LocalSearchClient {
    private ListView contactsList;
    private ListView searchResultList;
    private IndexScroller indexScroller;
    private TextView emptySearchView;
    private EditText searchInput;
    private View searchBtn;
    private View searchInputLayout;
    private View addBtn;
    /**
     * These are two instances of the same adapter type. The first holds the full sectioned list
     * and also serves as the index scroller's position provider. The second holds flat search
     * results without headers.
     */
    private ContactsAdapter contactsAdapter;
    private ContactsAdapter searchAdapter;
    /**
     * Rebuilt on every onGetContacts and passed to each search. It stays null until the first
     * contacts arrive.
     */
    List<LocalSearchable> searchables;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_list, container, false);
        // The adapters must exist before setupListeners attaches them, and the views must be bound
        // before the listeners use them.
        initAdapters();
        bindViews(view);
        setupListeners();
        // Paired with unInit in onDestroyView, so the search core is initialised for as long as
        // this fragment's view exists.
        CoreManager.getCore(LocalSearchCore.class).init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoreManager.getCore(LocalSearchCore.class).unInit();
    }

    private void initAdapters() {
        contactsAdapter = new ContactsAdapter();
        searchAdapter = new ContactsAdapter();
    }

    private void bindViews(View view) {
        searchBtn = view.findViewById(R.id.search_btn);
        addBtn = view.findViewById(R.id.add_btn);
        contactsList = (ListView) view.findViewById(R.id.listView);
        searchResultList = (ListView) view.findViewById(R.id.searchResult);
        searchInput = (EditText) view.findViewById(R.id.searchInput);
        searchInputLayout = view.findViewById(R.id.searchInputLayout);
        emptySearchView = (TextView) view.findViewById(R.id.emptySearch);
        indexScroller = (IndexScroller)view.findViewById(R.id.index_scroller);
    }

    private void setupListeners() {
        contactsList.setAdapter(contactsAdapter);
        // Touching the contact list drops any typed query and hides the keyboard. Returning false
        // leaves the touch to the list, so scrolling and row clicks still work.
        contactsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchInput.setText("");
                searchInput.clearFocus();
                KeyboardUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        // contactsAdapter is passed as the scroller's SectionPositionProvider. The value reported
        // back is used directly as the row to jump to.
        indexScroller.setup(new IndexScroller.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int sectionIdx) {
                contactsList.setSelection(sectionIdx);
            }
        },contactsAdapter);

        searchResultList.setAdapter(searchAdapter);
        // The list shows emptySearchView when the search adapter has no rows. It is hidden here so
        // nothing appears before a query is typed.
        searchResultList.setEmptyView(emptySearchView);
        emptySearchView.setVisibility(View.GONE);
        searchResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity());
                return false;
            }
        });

        // The search box starts collapsed; onDoubleSelected opens it.
        searchInputLayout.setVisibility(View.GONE);

        addBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        emptySearchView.setOnClickListener(this);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text starts a new search, and its matches are delivered to
                // onSearchFinish. Empty text clears the old results and hides both the result list
                // and its empty view.
                if (s.length() > 0) {
                    searchResultList.setVisibility(View.VISIBLE);
                    CoreFactory.getCore(LocalSearchCore.class).search(searchables, s.toString());
                } else {
                    searchAdapter.clearItems();
                    searchResultList.setVisibility(View.GONE);
                    emptySearchView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding resets the search. The guard skips the reset while the fragment is detached
        // or before its views are bound.
        if (hidden) {
            if (!isAdded() || searchInput == null) return;
            resetSearch();
        }
    }

    @Override
    public void onDoubleSelected() {
        // A double tap on the tab opens a closed search box. If the box is already open, it
        // scrolls the results to the top, or closes the box when there are no results. In every
        // case the main list also returns to the top if it has rows.
        if (searchInputLayout.getVisibility() == View.GONE) {
            setSearchVisible(true);
        } else {
            if (searchAdapter.getCount() > 0) {
                searchResultList.setSelection(0);
            } else {
                setSearchVisible(false);
            }
        }
        if (contactsAdapter.getCount() > 0) {
            // Posted to the fragment's handler, so the selection runs on a later pass of the
            // message loop rather than inside this call.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    contactsList.setSelection(0);
                }
            });
        }
    }

    /**
     * Returns the tab to idle. Setting empty text also runs the text watcher's empty branch, and
     * the explicit clears below repeat that work.
     */
    private void resetSearch() {
        searchInput.setText("");
        searchInput.clearFocus();
        searchAdapter.clearItems();
        searchResultList.setVisibility(View.GONE);
        emptySearchView.setVisibility(View.GONE);
        setSearchVisible(false);
    }

    private void setSearchVisible(boolean show) {
        if (show) {
            searchInputLayout.setVisibility(View.VISIBLE);
        } else {
            searchInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads contacts and discards any search left over from before. Focus moves
        // to the index scroller, away from the search input.
        loadContacts();
        indexScroller.requestFocus();
        resetSearch();
        HomeTabManager.getInstance().onContactsTabResume();
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            // The search button opens a separate search screen, not the inline box. Tapping the
            // empty-result view clears the query and hides the keyboard.
            ActivityNavigator.toSearch(getContext(), 0);
        } else if (v == addBtn) {
            HomeTabManager.getInstance().showAddPopup(v, getActivity(), false);
        } else if (v == emptySearchView) {
            searchInput.setText("");
            searchInput.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    private void loadContacts() {
        if (isLogined()) {
            // An empty adapter means nothing has been shown yet, so the core is asked to load from
            // cache. Once rows exist, fromCache is false.
            boolean fromCache = contactsAdapter.getCount() == 0;
            CoreManager.getCore(ContactsCore.class).loadContactsData(fromCache);
        } else {
            showNoLogin();
        }
    }

    @Override
    public void onLoginSucceed(long token) {
        super.onLoginSucceed(token);
        hideStatus();
        loadContacts();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Rows are dropped on logout, so after the next login the adapter is empty and
        // loadContacts asks for cached data again.
        contactsAdapter.clearItems();
        showNoLogin();
    }

    @Override
    public void showNoLogin() {
        super.showNoLogin();
        HomeTabManager.getInstance().onContactsNoLogin();
    }

    /**
     * Builds a flat list of header rows and contact rows. For each friend header it records the
     * row position and first character, and getPositionForSection searches those records. Contact
     * rows use view type 0 and headers use type 1, which matches getViewTypeCount.
     */
    private class ContactsAdapter extends BaseSectionAdapter implements IndexScroller.SectionPositionProvider {
        /**
         * Maps a header's row position to the first character of its key. Only friend headers are
         * recorded, not the group header.
         */
        private SparseArray<Character> sectionIndex = new SparseArray<>();
        private Collection<ImFriendInfo> friendInfos;
        private Collection<SociatyInfo> sociatyInfos;
        /**
         * Shared by the rows of both adapters. It picks the friend or group screen by the row's
         * concrete type and reports that type's event code. resetSearch runs even when the clicked
         * contact is null.
         */
        private ContactListItem.ContactItemListener itemListener = new ContactListItem.ContactItemListener() {
            @Override
            public void onContactClick(ContactItem contact) {
                if (contact != null) {
                    if (contact instanceof FriendContactItem) {
                        CoreManager.getDotApiCore().reportBaseData(250200);
                        ActivityNavigator.toFriendInfo(getActivity(), ((FriendContactItem) contact).getId());
                    } else if (contact instanceof SociatyContactItem) {
                        CoreManager.getDotApiCore().reportBaseData(250100);
                        ActivityNavigator.toSociaty(getActivity(),((SociatyContactItem) contact).getId(), ((SociatyContactItem) contact).getId(),false);
                    }
                }
                resetSearch();
            }
        };

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Rebuilds every row from scratch. Notification is turned off before rows are added, and a
         * single notifyDataSetChanged follows at the end.
         */
        public void setData(Context context, Collection<ImFriendInfo> friendInfos, Collection<SociatyInfo> sociatyInfos) {
            this.friendInfos = friendInfos;
            this.sociatyInfos = sociatyInfos;
            this.setNotifyOnChange(false);
            clearItems();
            // Local row counter, separate from the field of the same name. It counts header and
            // item rows so each friend header's position can be recorded.
            int sectionIndex = 0;
            if (!CollectionUtils.isEmpty(sociatyInfos)) {
                String item = "群";
                addSectionHeader(item, context);
                for (SociatyInfo sociatyInfo : sociatyInfos) {
                    addSociatyItem(sociatyInfo, context);
                }

            }

            if (!CollectionUtils.isEmpty(friendInfos)) {
                String currentStartWord = null;
                // the group header and group rows come first, so friend positions start after them
                sectionIndex += CollectionUtils.isEmpty(sociatyInfos) ? 0 : CollectionUtils.size(sociatyInfos) + 1;
                // For example, two groups take rows 0 to 2 (a header plus two rows), so the
                // counter starts at 3. Friends keyed A, A, B then put header A at 3, rows at 4 and
                // 5, header B at 6 and a row at 7. That records 3 to 'A' and 6 to 'B'.
                for (ImFriendInfo friendInfo : friendInfos) {
                    String startWord = toSectionKey(friendInfo.pinyin);
                    // Headers depend on input order: a new one is added whenever the key differs
                    // from the previous friend's. Keys must therefore arrive grouped to get one
                    // header per key.
                    if (currentStartWord == null || !currentStartWord.equals(startWord)) {
                        addSectionHeader(startWord, context);
                        this.sectionIndex.put(sectionIndex, startWord.charAt(0));
                        currentStartWord = startWord;
                        sectionIndex++;
                    }
                    addFriendItem(friendInfo, context);
                    sectionIndex++;
                }
            }
            notifyDataSetChanged();
        }

        private String toSectionKey(String pinyin) {
            // A friend with null or empty pinyin falls under "#". Otherwise the whole pinyin
            // string becomes the header text, and only its first character is recorded for the
            // index.
            return TextUtils.isEmpty(pinyin) ? "#" : pinyin;
        }

        private void addSociatyItem(SociatyInfo sociatyInfo, Context context) {
            if (sociatyInfo != null) {
                // Null entries add no row, and the counter in setData still advances for them.
                addItem(new ContactListItem(context,
                        new SociatyContactItem(sociatyInfo),
                        0,
                        itemListener));
            }

        }

        private void addFriendItem(ImFriendInfo friendInfo, Context context) {
            if (friendInfo != null) {
                addItem(new ContactListItem(context,
                        new FriendContactItem(friendInfo),
                        0,
                        itemListener));
            }
        }

        private void addSectionHeader(String item, Context context) {
            if (item != null) {
                addItem(new SectionHeaderItem(context, item, 1));
            }
        }

        @Override
        public void clearItems() {
            // The section records are cleared along with the rows, so setData and onSearchFinish
            // both start from an empty index.
            super.clearItems();
            sectionIndex.clear();
        }

        @Override
        public int getPositionForSection(String section) {
            // The section must be non-empty because its first character is read. The lookup
            // returns the row of the first record, in position order, whose character matches. The
            // arrow section maps to row 0, and any other unmatched section gives -1.
            int index = -1;
            int idx = sectionIndex.indexOfValue(section.charAt(0));
            if (idx >= 0 && idx < sectionIndex.size()) {
                index = sectionIndex.keyAt(idx);
            }else if ("↑".equals(section)){
                index = 0;
            }
            return index;
        }
    }

    @Override
    public void onSearchFinish(List<LocalSearchable> results) {
        // Same pattern as setData: the rows are rebuilt with notification off, then notified once.
        // No headers are added, so matches appear flat in the order they were returned.
        searchAdapter.setNotifyOnChange(false);
        searchAdapter.clearItems();
        if (results != null && results.size() > 0) {
            for (LocalSearchable result : results) {
                if (result instanceof SociatyItem) {
                    searchAdapter.addSociatyItem(((SociatyItem) result).sociatyInfo, getContext());
                    continue;
                } else if (result instanceof FriendItem) {
                    searchAdapter.addFriendItem(((FriendItem) result).friendInfo, getContext());
                    continue;
                }
                // Iteration stops at the first result that is neither kind, so no later results
                // are added.
                break;
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps every non-null friend, then every non-null group, in a searchable and hands the list
     * to the search core. The provider callback makes each item register its display text as a
     * string index entry that points back to itself.
     */
    private void buildSearchIndex(Collection<ImFriendInfo> friendInfos, Collection<SociatyInfo> sociatyInfos) {
        searchables = new ArrayList<>();
        if (!CollectionUtils.isEmpty(friendInfos)) {
            for (ImFriendInfo friendInfo : friendInfos) {
                if (friendInfo != null) {
                    searchables.add(new ContactsFragment.FriendItem(friendInfo));
                }
            }
        }
        if (!CollectionUtils.isEmpty(sociatyInfos)) {
            for (SociatyInfo sociatyInfo : sociatyInfos) {
                if (sociatyInfo != null) {
                    searchables.add(new ContactsFragment.SociatyItem(sociatyInfo));
                }
            }
        }
        CoreFactory.getCore(LocalSearchCore.class).buildSearchIndex(searchables, new SearchIndexProvider() {
            @Override
            public void onBuildSearchIndex(LocalSearchable data, LocalSearchCore indexer) {
                if (data != null) {
                    if (data instanceof SociatyItem) {
                        ((SociatyItem) data).addToIndex();
                    } else if (data instanceof FriendItem) {
                        ((FriendItem) data).addToIndex();
                    }
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IContactsClient.class)
    public void onGetContacts(Collection<ImFriendInfo> friendInfos, Collection<SociatyInfo> sociatyInfos) {
        // The same collections rebuild both the visible list and the search index, so the index is
        // refreshed on each contacts event.
        contactsAdapter.setData(getContext(), friendInfos, sociatyInfos);
        buildSearchIndex(friendInfos, sociatyInfos);
    }

    private static class FriendItem implements LocalSearchable {
        private ImFriendInfo friendInfo;

        public FriendItem(ImFriendInfo friendInfo) {
	    this.friendInfo = friendInfo;
        }

        @Override
        public int token() {
            // The friend's id is cast to int, which keeps its low 32 bits. A null friend gives 0.
            return friendInfo == null ? 0 : (int) friendInfo.id;
        }

        public void addToIndex() {
            if (friendInfo != null) {
                // Friends are indexed by nickname only.
                CoreFactory.getCore(LocalSearchCore.class).addStringIndex(friendInfo.nickName, this);
            }
        }
    }

    private static class SociatyItem implements LocalSearchable {
        private SociatyInfo sociatyInfo;

        public SociatyItem(SociatyInfo sociatyInfo) {
            this.sociatyInfo = sociatyInfo;
        }

        @Override
        public int token() {
            // Groups use their folder id, cast to int in the same way.
            return sociatyInfo == null ? 0 : (int) sociatyInfo.getFolderId();
        }

        public void addToIndex() {
            if (sociatyInfo != null) {
                // Groups are indexed by group name only.
                CoreFactory.getCore(LocalSearchCore.class).addStringIndex(sociatyInfo.getGroupName(), this);
            }
        }
    }
}
