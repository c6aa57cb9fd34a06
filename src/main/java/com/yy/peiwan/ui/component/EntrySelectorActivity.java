/*
 * Runs a pick-list screen where the user checks entries, up to an optional limit, and then submits
 * or backs out with the selection. Titles, sources, actions and an optional ResultFetcher come
 * from Intent extras in parseIntent. reloadData then fills the main list with categories, entries
 * and section headers, marks disabled and preselected entries, and rebuilds the local search
 * index. Taps in the main list, taps in the search results, taps on the selected-icon strip and a
 * backspace on the empty search box all lead to toggleItem, which keeps selectedSource, the strip,
 * the matching main-list entry and the button count in step. Callbacks registered in onCreate and
 * removed in onDestroy deliver fetched data, submit results and search hits, and a category tap
 * opens a nested selector whose result replaces the selection.
 */
package com.yy.peiwan.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.component.action.ActivityAction;
import com.yy.peiwan.ui.component.action.BackAfterSelectAction;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.action.fetch.ResultFetcher;
import com.yy.peiwan.ui.component.client.IFinishClient;
import com.yy.peiwan.ui.component.launch.EntrySelectorLauncher;
import com.yy.peiwan.ui.component.list.CategoryItem;
import com.yy.peiwan.ui.component.list.EntryAdapter;
import com.yy.peiwan.ui.component.list.EntryItem;
import com.yy.peiwan.ui.contacts.item.SectionHeaderItem;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.IndexScroller;
import com.yy.peiwan.ui.widget.SimpleTextWatcher;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.search.local.LocalSearchClient;
import com.garvato.core.search.local.LocalSearchCore;
import com.garvato.core.search.local.LocalSearchable;
import com.garvato.core.search.local.SearchIndexProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EntrySelectorActivity extends Activity
  implements View.OnClickListener, IFinishClient, LocalSearchClient
{
  /**
   * Colour of the query inside the "no results" hint built by buildEmptyHint.
   */
  private static final int highlightColor = Color.rgb(67, 160, 241);
  /**
   * Returned by toEntryItems whenever there is nothing to unwrap.
   */
  private static final ArrayList<IEntryItem> EMPTY_ITEMS = new ArrayList(0);
  /**
   * Spacing handed to SpacingLayoutManager for the selected-icon strip.
   */
  private final float gridSpacing = 6.0F;
  private boolean showIndexer;
  private EditText searchInput;
  private TextView emptySearch;
  private TextView emptyView;
  private ListView listView;
  private ListView searchResultList;
  private RecyclerView selectedIcons;
  private IndexScroller indexScroller;
  private EntryAdapter listAdapter;
  private EntryAdapter searchAdapter;
  private SelectedIconsAdapter selectedAdapter;
  private View searchIcon;
  private View leftAction;
  private SubmitAction confirmAction;
  private ActivityAction backAction;
  private ResultFetcher resultFetcher;
  private TextView rightAction;
  private TextView centerTitle;
  /**
   * Upper bound on selections. The extra defaults to -1, and any value of zero or below turns off
   * both the limit check in canSelectMore and the count on the right button.
   */
  private int maxLimit;
  /**
   * Entries shown in the main list. It is set to an empty list when the extra is missing and is
   * replaced wholesale by a successful fetch.
   */
  private List<EntryItemWrapper> totalSource;
  /**
   * Checked entries in the order they were picked. It stays null until toggleItem creates it when
   * nothing was preselected. Its wrappers can be distinct objects from the equal ones in
   * totalSource, so entries are matched with equals. Disabled entries restored from the intent
   * stay in it, count toward maxLimit and are submitted.
   */
  private ArrayList<EntryItemWrapper> selectedSource;
  /**
   * Entries that cannot be toggled, matched with equals in applyDisabled.
   */
  private ArrayList<EntryItemWrapper> disabledSource;
  /**
   * Section titles and the index characters for the scroller. It is an empty map when the intent
   * gives none.
   */
  private PinyinSectionMap titleIndex;
  private List<CategorySource> categorySource;
  private String leftTitle;
  private String rightTitle;
  private String centerTitleText;
  private String searchHint;
  private String submitText;
  private LoadingDialog loadingDialog;
  /**
   * Main-list taps go straight to toggleItem, which reads the entry's isChecked as the state to
   * apply.
   */
  private EntryItem.ClickListener itemClickListener = new EntryItem.ClickListener()
  {
    public void onEntryClick(EntryItemWrapper entry)
    {
      EntrySelectorActivity.this.toggleItem(entry);
    }
  };
  /**
   * Clearing the input first fires afterTextChanged with empty text, which empties and hides the
   * search results before the entry is toggled.
   */
  private EntryItem.ClickListener searchItemClickListener = new EntryItem.ClickListener()
  {
    public void onEntryClick(EntryItemWrapper entry)
    {
      EntrySelectorActivity.this.searchInput.setText("");
      EntrySelectorActivity.this.toggleItem(entry);
    }
  };
  /**
   * Opens a nested selector for the tapped category's fetcher and passes along the current
   * selection, the disabled entries, the confirm action and the limit, with BackAfterSelectAction
   * as its back action. It is started with request code 1, the only code onActivityResult accepts.
   */
  private CategoryItem.ClickListener categoryClickListener = new CategoryItem.ClickListener()
  {
    public void onCategoryClick(CategorySource source)
    {
      EntrySelectorLauncher.create().from(EntrySelectorActivity.this).selectedSource(EntrySelectorActivity.this.toEntryItems(EntrySelectorActivity.this.selectedSource)).disabledSource(EntrySelectorActivity.this.disabledSource).resultFetcher(source.getFetcher()).backAction(new BackAfterSelectAction()).centerTitle(EntrySelectorActivity.this.centerTitleText).leftTitle("返回选择").rightTitle(EntrySelectorActivity.this.rightTitle).confirmAction(EntrySelectorActivity.this.confirmAction).maxLimit(EntrySelectorActivity.this.maxLimit).startForResult(1);
    }
  };
  /**
   * Non-null entries of totalSource in list order. It is rebuilt by rebuildSearchIndex and passed
   * to every search.
   */
  private List<LocalSearchable> searchables;
  /**
   * totalSource is cleared before the success check, so a failed fetch leaves it empty and shows
   * the failure toast. On success all four sources and the indexer flag are replaced, and
   * fillLists adds the new items.
   */
  private ResultFetcher.Callback fetchCallback = new ResultFetcher.Callback()
  {
    public void onFetchResult(boolean success, List<EntryItemWrapper> entries, List<CategorySource> categories, PinyinSectionMap sections, boolean showIndexer)
    {
      EntrySelectorActivity.this.hideLoading();
      EntrySelectorActivity.this.totalSource.clear();
      if (success)
      {
        EntrySelectorActivity.this.totalSource = entries;
        EntrySelectorActivity.this.categorySource = categories;
        EntrySelectorActivity.this.titleIndex = sections;
        EntrySelectorActivity.this.showIndexer = showIndexer;
        EntrySelectorActivity.this.fillLists();
        return;
      }
      EntrySelectorActivity.this.showLoadFailed();
    }
  };
  /**
   * A successful submit closes the screen. On failure the dialog is dismissed and a retry toast is
   * shown, and the selection is left as it was.
   */
  private SubmitAction.Callback submitCallback = new SubmitAction.Callback()
  {
    public void onSubmitResult(boolean success)
    {
      EntrySelectorActivity.this.hideLoading();
      if (success)
      {
        EntrySelectorActivity.this.finish();
        return;
      }
      ToastHelper.show("提交失败，请重试");
    }
  };

  /**
   * Views must be bound before setupViews wires them, and the callbacks are registered before any
   * data work so fetch and search results have a receiver. The fetch starts only on a fresh
   * launch, not after recreation, while reloadData runs every time and fills the screen from the
   * intent data.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_entry_selector);
    initStatusBar();
    parseIntent();
    bindViews();
    setupViews();
    registerCallbacks();
    if (savedInstanceState == null)
      loadData();
    reloadData();
  }

  /**
   * On API 19 and later the status bar is made translucent and tinted. The first child of the
   * content view (android.R.id.content) then fits system windows, which keeps the
   * layout from being drawn under the bar.
   */
  private void initStatusBar()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      // translucent status bar, tinted with the primary color
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      SystemBarTintManager tintManager = new SystemBarTintManager(this);
      tintManager.setStatusBarTintEnabled(true);
      tintManager.setNavigationBarTintEnabled(true);
      tintManager.setStatusBarTintResource(R.color.primary);
      ViewGroup contentFrameLayout = (ViewGroup)findViewById(android.R.id.content);
      if (contentFrameLayout != null)
      {
        ViewGroup parentView = (ViewGroup)contentFrameLayout.getChildAt(0);
        if (parentView != null)
        {
          parentView.setFitsSystemWindows(true);
          parentView.setClipToPadding(true);
        }
      }
    }
  }

  /**
   * Reads every setting from the intent, falling back to built-in titles, an unlimited maxLimit, a
   * CancelAction back action and empty sources. Preselected items are wrapped and marked checked
   * by toSearchItems. The adapters are created here in all cases, ahead of setupViews, which
   * attaches them.
   */
  private void parseIntent()
  {
    Intent intent = getIntent();
    if (intent != null)
    {
      String centerTitleExtra = intent.getStringExtra("centerTitle");
      String leftTitleExtra = intent.getStringExtra("leftTitle");
      String rightTitleExtra = intent.getStringExtra("rightTitle");
      this.centerTitleText = (centerTitleExtra == null ? "选择成员" : centerTitleExtra);
      this.leftTitle = (leftTitleExtra != null ? leftTitleExtra : "取消");
      this.rightTitle = (rightTitleExtra != null ? rightTitleExtra : "确定");
      String hint = intent.getStringExtra("searchHint");
      if (hint == null)
        hint = "搜索";
      this.searchHint = hint;
      this.maxLimit = intent.getIntExtra("maxLimit", -1);
      this.confirmAction = ((SubmitAction)intent.getParcelableExtra("actionConfirm"));
      this.backAction = ((ActivityAction)intent.getSerializableExtra("actionBack"));
      if (this.backAction == null)
        this.backAction = new CancelAction();
      this.totalSource = intent.getParcelableArrayListExtra("totalSource");
      this.selectedSource = toSearchItems(intent.getParcelableArrayListExtra("selectedSource"));
      this.disabledSource = intent.getParcelableArrayListExtra("disabledSource");
      this.categorySource = intent.getParcelableArrayListExtra("categorySource");
      this.titleIndex = ((PinyinSectionMap)intent.getParcelableExtra("titleSource"));
      if (this.totalSource == null)
        this.totalSource = new ArrayList();
      if (this.categorySource == null)
        this.categorySource = new ArrayList();
      if (this.titleIndex == null)
        this.titleIndex = new PinyinSectionMap();
      this.showIndexer = intent.getBooleanExtra("showIndexer", false);
      this.resultFetcher = ((ResultFetcher)intent.getParcelableExtra("resultFetcher"));
      String submitString = intent.getStringExtra("submitString");
      if (submitString == null)
        submitString = "提交中..";
      this.submitText = submitString;
    }
    this.listAdapter = new EntryAdapter();
    this.searchAdapter = new EntryAdapter();
    // Strip click handler: tapping an enabled icon unchecks its entry and routes it through
    // toggleItem, which removes it everywhere. Disabled or missing entries are ignored.
    this.selectedAdapter = new SelectedIconsAdapter(getBaseContext(), null, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        int position = EntrySelectorActivity.this.selectedIcons.getChildAdapterPosition(v);
        EntryItemWrapper entry = EntrySelectorActivity.this.selectedAdapter.getEntry(position);
        if ((entry == null) || (!entry.isEnabled))
          return;
        entry.isChecked = false;
        EntrySelectorActivity.this.toggleItem(entry);
      }
    });
  }

  private void bindViews()
  {
    this.leftAction = findViewById(R.id.left_action);
    this.rightAction = ((TextView)findViewById(R.id.right_action));
    this.centerTitle = ((TextView)findViewById(R.id.center_title));
    this.selectedIcons = ((RecyclerView)findViewById(R.id.selected_icons));
    this.searchInput = ((EditText)findViewById(R.id.searchInput));
    this.listView = ((ListView)findViewById(R.id.listView));
    this.emptyView = ((TextView)findViewById(R.id.empty));
    this.searchIcon = findViewById(R.id.search_icon);
    this.searchResultList = ((ListView)findViewById(R.id.searchResult));
    this.emptySearch = ((TextView)findViewById(R.id.emptySearch));
    // Tapping the no-results hint clears the query (see onClick).
    this.emptySearch.setOnClickListener(this);
    this.indexScroller = ((IndexScroller)findViewById(R.id.indexScroller));
  }

  private void setupViews()
  {
    this.centerTitle.setText(this.centerTitleText);
    this.rightAction.setText(this.rightTitle);
    this.searchInput.setHint(this.searchHint);
    this.leftAction.setOnClickListener(this);
    this.rightAction.setOnClickListener(this);
    this.listView.setAdapter(this.listAdapter);
    this.listView.setEmptyView(this.emptyView);
    this.searchResultList.setAdapter(this.searchAdapter);
    // The search list shows emptySearch while it has no results, and emptySearch starts hidden
    // until a query is typed.
    this.searchResultList.setEmptyView(this.emptySearch);
    this.emptySearch.setVisibility(View.GONE);
    this.selectedIcons.setAdapter(this.selectedAdapter);
    this.selectedIcons.setLayoutManager(new SpacingLayoutManager(getBaseContext(), this.gridSpacing, this.selectedAdapter));
    this.searchInput.setOnKeyListener(new View.OnKeyListener()
    {
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // backspace on an empty input removes the last selected entry
        if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) && (EntrySelectorActivity.this.searchInput.getText().length() == 0))
        {
          // A disabled last entry keeps isChecked, so toggleItem ignores it, and a null entry is
          // ignored as well. The key is consumed either way, even when nothing is selected.
          EntryItemWrapper lastEntry = EntrySelectorActivity.this.selectedAdapter.getLastEntry();
          if ((lastEntry != null) && (lastEntry.isEnabled))
            lastEntry.isChecked = false;
          EntrySelectorActivity.this.toggleItem(lastEntry);
          // After a removal the strip scrolls to its new last icon.
          if (EntrySelectorActivity.this.selectedAdapter.getItemCount() > 0)
            EntrySelectorActivity.this.selectedIcons.scrollToPosition(-1 + EntrySelectorActivity.this.selectedAdapter.getItemCount());
          return true;
        }
        return false;
      }
    });
    this.searchInput.addTextChangedListener(new SimpleTextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        // Non-empty text shows the result list with a hint naming the query and starts a search.
        // Emptying the box clears and hides both result views.
        if (s.length() > 0)
        {
          EntrySelectorActivity.this.emptySearch.setText(EntrySelectorActivity.this.buildEmptyHint(s.toString()));
          EntrySelectorActivity.this.searchResultList.setVisibility(View.VISIBLE);
          EntrySelectorActivity.this.selectedAdapter.onSearchInput();
          EntrySelectorActivity.this.runSearch(s.toString());
          return;
        }
        EntrySelectorActivity.this.searchAdapter.clearItems();
        EntrySelectorActivity.this.searchResultList.setVisibility(View.GONE);
        EntrySelectorActivity.this.emptySearch.setVisibility(View.GONE);
      }
    });
    // Tapping an index letter jumps the main list to the position the scroller reports.
    this.indexScroller.setup(new IndexScroller.Listener()
    {
      public void onIndexSelected(int position)
      {
        EntrySelectorActivity.this.listView.setSelection(position);
      }
    }
    , this.listAdapter);
  }

  /**
   * Back hands the current selection to backAction in an Intent under "selectedSource". The
   * default back handling runs only when there is no back action, and the left action in onClick
   * behaves the same way.
   */
  public void onBackPressed()
  {
    if (this.backAction != null)
    {
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("selectedSource", this.selectedSource);
      this.backAction.onDoAction(this, intent);
      return;
    }
    super.onBackPressed();
  }

  /**
   * Wraps items as preselected (isChecked true) and skips nulls. It returns null, not an empty
   * list, for null or empty input, so selectedSource may start out null.
   */
  private ArrayList<EntryItemWrapper> toSearchItems(List<IEntryItem> items)
  {
    if ((items != null) && (items.size() > 0))
    {
      ArrayList wrappers = new ArrayList(items.size());
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        IEntryItem item = (IEntryItem)iterator.next();
        if (item != null)
        {
          EntryItemWrapper wrapper = new EntryItemWrapper(item);
          wrapper.isChecked = true;
          wrappers.add(wrapper);
        }
      }
      return wrappers;
    }
    return null;
  }

  /**
   * Reverse of toSearchItems: unwraps the data of non-null wrappers and returns EMPTY_ITEMS for
   * null or empty input.
   */
  private ArrayList<IEntryItem> toEntryItems(List<EntryItemWrapper> wrappers)
  {
    if ((wrappers != null) && (wrappers.size() > 0))
    {
      ArrayList items = new ArrayList(wrappers.size());
      Iterator iterator = wrappers.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper wrapper = (EntryItemWrapper)iterator.next();
        if (wrapper != null)
          items.add(wrapper.getData());
      }
      return items;
    }
    return EMPTY_ITEMS;
  }

  /**
   * The template puts five characters before the query and five after it. The span therefore
   * covers exactly the query: for "ab" the text is 12 characters long and the span runs from 5 to
   * 7. Changing the template text means changing both offsets.
   */
  private SpannableString buildEmptyHint(String query)
  {
    SpannableString hint;
    if (query != null)
    {
      hint = new SpannableString(String.format("没有找到“%s”相关结果", new Object[] { query }));
      // highlight the query between the quotes
      hint.setSpan(new ForegroundColorSpan(highlightColor), 5, -5 + hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    else
    {
      hint = null;
    }
    return hint;
  }

  /**
   * Clearing the search box on resume drops stale results through afterTextChanged. The index is
   * rebuilt only when the search core's wakeUp reports true.
   */
  protected void onResume()
  {
    super.onResume();
    this.searchInput.setText("");
    if (CoreFactory.getCore(LocalSearchCore.class).wakeUp())
      rebuildSearchIndex();
  }

  protected void onPause()
  {
    super.onPause();
    KeyboardUtils.hideKeyboard(this);
  }

  /**
   * Indexes every non-null entry. For each SearchIndex the provider adds a string or number key
   * pointing at the entry, and null indexes or other types are skipped. The list handed to
   * buildSearchIndex becomes searchables, which runSearch later searches.
   */
  private void rebuildSearchIndex()
  {
    this.searchables = new ArrayList();
    Iterator iterator = this.totalSource.iterator();
    while (iterator.hasNext())
    {
      EntryItemWrapper entry = (EntryItemWrapper)iterator.next();
      if (entry != null)
        this.searchables.add(entry);
    }
    CoreFactory.getCore(LocalSearchCore.class).buildSearchIndex(this.searchables, new SearchIndexProvider()
    {
      public void onBuildSearchIndex(LocalSearchable target, LocalSearchCore core)
      {
        EntryItemWrapper entry = (EntryItemWrapper)target;
        if (entry == null)
          return;
        Collection indexes = entry.getIndexes();
        if (indexes == null)
          return;
        Iterator iterator = indexes.iterator();
        while (iterator.hasNext())
        {
          IEntryItem.SearchIndex index = (IEntryItem.SearchIndex)iterator.next();
          if (index != null)
          {
            if (index.type == IEntryItem.SearchIndexType.STRING)
            {
              core.addStringIndex(index.stringValue, entry);
              continue;
            }
            if (index.type != IEntryItem.SearchIndexType.NUMBER)
              continue;
            core.addNumberIndex(index.numberValue, entry);
          }
        }
      }
    });
  }

  /**
   * Empty queries never reach the core. Hits come back through onSearchFinish, because this
   * activity is a registered LocalSearchClient.
   */
  private void runSearch(String query)
  {
    if (!StringUtils.isEmpty(query))
      CoreFactory.getCore(LocalSearchCore.class).search(this.searchables, query);
  }

  /**
   * Replaces the search list with one EntryItem per EntryItemWrapper hit and ignores other
   * searchable types. Notifications are off during the adds, and one notifyDataSetChanged
   * refreshes the list even when there are no hits, so the empty hint can show.
   */
  public void onSearchFinish(List<LocalSearchable> results)
  {
    this.searchAdapter.setNotifyEnabled(false);
    this.searchAdapter.clearItems();
    if ((results != null) && (results.size() > 0))
    {
      Iterator iterator = results.iterator();
      while (iterator.hasNext())
      {
        LocalSearchable searchable = (LocalSearchable)iterator.next();
        if ((searchable instanceof EntryItemWrapper))
          this.searchAdapter.addItem(new EntryItem(getBaseContext(), (EntryItemWrapper)searchable, this.searchItemClickListener, 1));
      }
    }
    this.searchAdapter.notifyDataSetChanged();
  }

  /**
   * Both adapters are cleared first because fillLists only appends. restoreSelection then refills
   * the icon strip and the button count.
   */
  private void reloadData()
  {
    this.listAdapter.clearItems();
    this.selectedAdapter.clearItems();
    fillLists();
    restoreSelection();
  }

  /**
   * Builds the main list in a fixed order: categories first, then entries, then the section
   * headers from titleIndex. Each entry gets its enabled and checked flags from disabledSource and
   * selectedSource before it is added. The index scroller shows only when showIndexer is set and
   * at least one section exists. The method ends by rebuilding the search index, so search covers
   * the current totalSource.
   */
  private void fillLists()
  {
    this.listAdapter.setNotifyEnabled(false);
    Iterator categoryIterator = this.categorySource.iterator();
    while (categoryIterator.hasNext())
    {
      CategorySource category = (CategorySource)categoryIterator.next();
      if (category != null)
        this.listAdapter.addItem(new CategoryItem(getBaseContext(), category, this.categoryClickListener, 2));
    }
    Iterator entryIterator = this.totalSource.iterator();
    while (entryIterator.hasNext())
    {
      EntryItemWrapper entry = (EntryItemWrapper)entryIterator.next();
      if (entry != null)
      {
        applyDisabled(entry);
        applyChecked(entry);
        this.listAdapter.addItem(new EntryItem(getBaseContext(), entry, this.itemClickListener, 1));
      }
    }
    int sectionCount;
    if (this.titleIndex != null)
      sectionCount = this.titleIndex.size();
    else
      sectionCount = 0;
    for (int j = 0; j < sectionCount; j++)
      this.listAdapter.addSection(this.titleIndex.keyAt(j), new SectionHeaderItem(getBaseContext(), this.titleIndex.valueAt(j), 3));
    if ((this.showIndexer) && (sectionCount > 0))
    {
      this.indexScroller.setVisibility(View.VISIBLE);
      if (this.titleIndex != null)
        this.listAdapter.sectionChars = this.titleIndex.getCharArray();
    }
    else
    {
      this.indexScroller.setVisibility(View.GONE);
    }
    rebuildSearchIndex();
    this.listAdapter.notifyDataSetChanged();
  }

  /**
   * Every preselected entry is marked checked, and its enabled flag follows disabledSource. Only
   * enabled entries get an icon, although disabled ones remain in selectedSource. The strip and
   * the search icon swap places depending on whether any icon exists, and the button count is
   * refreshed.
   */
  private void restoreSelection()
  {
    if (this.selectedSource != null)
    {
      Iterator iterator = this.selectedSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper entry = (EntryItemWrapper)iterator.next();
        entry.isChecked = true;
        entry.isEnabled = (!applyDisabled(entry));
        if (entry.isEnabled)
          this.selectedAdapter.addItem(entry);
      }
    }
    if (this.selectedAdapter.getItemCount() > 0)
    {
      this.selectedIcons.setVisibility(View.VISIBLE);
      this.searchIcon.setVisibility(View.GONE);
    }
    else
    {
      this.selectedIcons.setVisibility(View.GONE);
      this.searchIcon.setVisibility(View.VISIBLE);
    }
    updateSubmitCount();
  }

  /**
   * Linear scan with equals. On a match it sets entry.isEnabled to false and returns true;
   * otherwise it sets it true and returns false. A null entry returns false and changes nothing.
   */
  private boolean applyDisabled(EntryItemWrapper entry)
  {
    if (entry == null)
      return false;
    if ((this.disabledSource != null) && (this.disabledSource.size() > 0))
    {
      Iterator iterator = this.disabledSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper disabled = (EntryItemWrapper)iterator.next();
        if (entry.equals(disabled))
        {
          entry.isEnabled = false;
          return true;
        }
      }
    }
    entry.isEnabled = true;
    return false;
  }

  /**
   * Same scan as applyDisabled, but against selectedSource and writing isChecked. With
   * selectedSource null or empty, every entry ends up unchecked.
   */
  private boolean applyChecked(EntryItemWrapper entry)
  {
    if (entry == null)
      return false;
    if ((this.selectedSource != null) && (this.selectedSource.size() > 0))
    {
      Iterator iterator = this.selectedSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper selected = (EntryItemWrapper)iterator.next();
        if (entry.equals(selected))
        {
          entry.isChecked = true;
          return true;
        }
      }
    }
    entry.isChecked = false;
    return false;
  }

  /**
   * Unwrapped selection for submit, taken from non-null wrappers only. It is an empty list when
   * nothing was ever selected.
   */
  private List<IEntryItem> selectedItems()
  {
    if (this.selectedSource != null)
    {
      ArrayList items = new ArrayList(this.selectedSource.size());
      Iterator iterator = this.selectedSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper entry = (EntryItemWrapper)iterator.next();
        if (entry != null)
          items.add(entry.getData());
      }
      return items;
    }
    return new ArrayList(0);
  }

  /**
   * Applies entry.isChecked as the new state, so callers set the flag before calling. Null or
   * disabled entries are ignored, and a check is refused once canSelectMore reports the limit
   * reached. A check appends an icon and scrolls to it. An uncheck removes the icon and brings
   * back the search icon when none remain.
   */
  private void toggleItem(EntryItemWrapper entry)
  {
    if ((entry == null) || (!entry.isEnabled))
      return;
    if ((entry.isChecked) && (!canSelectMore()))
      return;
    if (entry.isChecked)
    {
      this.searchIcon.setVisibility(View.GONE);
      this.selectedIcons.setVisibility(View.VISIBLE);
      this.selectedAdapter.addItem(entry);
      this.selectedIcons.scrollToPosition(-1 + this.selectedAdapter.getItemCount());
    }
    else
    {
      this.selectedAdapter.removeItem(entry);
      if (this.selectedAdapter.getItemCount() == 0)
      {
        this.selectedIcons.setVisibility(View.GONE);
        this.searchIcon.setVisibility(View.VISIBLE);
      }
    }
    // keep the matching entry of the full list in sync
    if (this.totalSource != null)
    {
      // The entry may be a separate but equal wrapper, such as one made by toSearchItems, so the
      // flag is copied onto the main-list copy found by equals. Only the first match is updated.
      Iterator iterator = this.totalSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper listEntry = (EntryItemWrapper)iterator.next();
        if (entry.equals(listEntry))
        {
          listEntry.isChecked = entry.isChecked;
          this.listAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
    // Created here because toSearchItems returns null when nothing was preselected. remove deletes
    // the first equal entry.
    if (this.selectedSource == null)
      this.selectedSource = new ArrayList();
    if (entry.isChecked)
      this.selectedSource.add(entry);
    else
      this.selectedSource.remove(entry);
    updateSubmitCount();
  }

  /**
   * With a positive limit the right button shows its title followed by the count, so title T with
   * 2 selections reads "T(2)". Without a limit the title stays plain.
   */
  private void updateSubmitCount()
  {
    if (this.maxLimit > 0)
    {
      int selectedCount = this.selectedSource != null ? this.selectedSource.size() : 0;
      this.rightAction.setText(String.format("%s(%d)", new Object[] { this.rightTitle, Integer.valueOf(selectedCount) }));
    }
  }

  /**
   * Refuses once the count reaches the limit. With maxLimit 3 and 3 selected, a fourth check shows
   * a toast and returns false. Zero or negative limits always allow.
   */
  private boolean canSelectMore()
  {
    if (this.maxLimit > 0)
    {
      int selectedCount = this.selectedSource != null ? this.selectedSource.size() : 0;
      if (this.maxLimit <= selectedCount)
      {
        Toast.makeText(getBaseContext(), "选择成员数量到达上限", Toast.LENGTH_SHORT).show();
        return false;
      }
    }
    return true;
  }

  /**
   * The left action mirrors onBackPressed. The right action submits through confirmAction behind
   * the submitting dialog, or simply finishes when there is none. Tapping the no-results hint
   * clears the query and hides the keyboard.
   */
  public void onClick(View v)
  {
    if (v == this.leftAction)
    {
      if (this.backAction != null)
      {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedSource", this.selectedSource);
        this.backAction.onDoAction(this, intent);
      }
      else
      {
        finish();
      }
    }
    else if (v == this.rightAction)
    {
      if (this.confirmAction != null)
      {
        showSubmitting();
        this.confirmAction.submit(this, selectedItems());
      }
      else
      {
        finish();
      }
    }
    else if (v == this.emptySearch)
    {
      this.searchInput.setText("");
      KeyboardUtils.hideKeyboard(this);
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for the category request (1) is accepted. The returned list replaces
    // the whole selection and the lists are rebuilt from it.
    if ((resultCode != RESULT_OK) || (requestCode != 1))
      return;
    // The returned entries are re-marked checked, and restoreSelection inside reloadData then
    // rebuilds the strip from this list.
    this.selectedSource = data.getParcelableArrayListExtra("selectedSource");
    if (this.selectedSource != null)
    {
      Iterator iterator = this.selectedSource.iterator();
      while (iterator.hasNext())
      {
        EntryItemWrapper entry = (EntryItemWrapper)iterator.next();
        if (entry != null)
          entry.isChecked = true;
      }
    }
    reloadData();
  }

  /**
   * Requests data behind the loading dialog. The result arrives in fetchCallback, which dismisses
   * the dialog.
   */
  private void loadData()
  {
    if (this.resultFetcher != null)
    {
      showLoading();
      this.resultFetcher.requestData();
    }
  }

  /**
   * showLoading and showSubmitting share one lazily created dialog, so hideLoading dismisses
   * whichever of them is showing.
   */
  private void showLoading()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this);
    this.loadingDialog.show("加载中..", 20000L);
  }

  private void showSubmitting()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this);
    this.loadingDialog.show(this.submitText, 20000L);
  }

  private void hideLoading()
  {
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
  }

  private void showLoadFailed()
  {
    ToastHelper.show("加载失败");
  }

  /**
   * Paired with unregisterCallbacks in onDestroy. This activity is added as a CoreManager client,
   * and the search core is initialised before reloadData builds the first index.
   */
  private void registerCallbacks()
  {
    if (this.resultFetcher != null)
      this.resultFetcher.register(this.fetchCallback);
    if (this.confirmAction != null)
      this.confirmAction.register(this.submitCallback);
    CoreManager.addClient(this);
    CoreManager.getCore(LocalSearchCore.class).init();
  }

  private void unregisterCallbacks()
  {
    if (this.resultFetcher != null)
      this.resultFetcher.unregister();
    if (this.confirmAction != null)
      this.confirmAction.unregister();
    CoreManager.removeClient(this);
    CoreManager.getCore(LocalSearchCore.class).unInit();
  }

  /**
   * IFinishClient hook for closing the screen from outside, which dismisses any open dialog first.
   */
  public void finishMe()
  {
    hideLoading();
    finish();
  }

  /**
   * Releases the fetcher, the submit action and the search client registered in onCreate, then
   * dismisses any open dialog.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterCallbacks();
    hideLoading();
  }
}
