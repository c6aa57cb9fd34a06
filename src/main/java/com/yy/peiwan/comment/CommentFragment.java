/*
 * Shows the comments for one user in one category as a RecyclerView, with pull-to-refresh at the
 * top and load-more at the bottom, using the MVP base fragment. The fragment holds only views.
 * CommentPresenter keeps the ids, fetches the pages and answers per-row queries for avatar, name,
 * time, stars and impressions. It reports back through updateCommentCount and hideLoading. init
 * must run in onCreate before onCreateView first calls refresh. Every presenter access casts the
 * base field to CommentPresenter, which createCommentPresenter supplies.
 */
package com.yy.peiwan.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.image.CircleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.comment.presenter.CommentPresenter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class CommentFragment extends BaseMvpFragment implements ICommentView {
    private View rootView;
    private SimpleTitleBar titleBar;
    LayoutInflater layoutInflater;

    long uid;
    long categoryId;
    private PeiClassicFrameLayout ptrLayout;
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView commentCountView;

    private View loadingView;
    private View emptyView;

    /**
     * Records whether the latest scroll step moved downward. Because of it, load-more does not
     * fire when the list settles at the bottom after an upward scroll.
     */
    private boolean scrolledDown;
    @Override
    protected BasePresenter createPresenter() {
        // Goes through createCommentPresenter, so a subclass can supply its own presenter. The
        // casts in this class need the result to be a CommentPresenter.
        return createCommentPresenter();
    }

    /**
     * 创建展示评论内容的Fragment
     */
    public static CommentFragment newInstance(long uid , long categoryId) {
        // The ids travel in the arguments under the keys uid and categoryId, which onCreate reads
        // back when there is no saved state.
        CommentFragment commentFragment = new CommentFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("uid", uid);
        arguments.putLong("categoryId", categoryId);
        commentFragment.setArguments(arguments);
        return commentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        //获取页面数据，设备旋转是要保存数据
        uid = 0;
        categoryId = 0;
        // Saved state takes priority over the arguments, so after recreation the ids come from
        // onSaveInstanceState. With neither source, both ids stay 0 and the presenter is
        // initialised with 0 and 0.
        if(savedInstanceState != null) {
            uid = savedInstanceState.getLong("uid");
            categoryId = savedInstanceState.getLong("categoryId");
        }
        else {
            if(getArguments() != null) {
                uid = getArguments().getLong("uid");
                categoryId = getArguments().getLong("categoryId");
            }
        }
        ((CommentPresenter) presenter).init(uid, categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        // The views are built before the presenter's first refresh, because updateCommentCount and
        // hideLoading write to them when results arrive.
        initTitleBar();
        initContentViews();
        ((CommentPresenter) presenter).refresh();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in the savedInstanceState branch of onCreate.
        outState.putLong("uid", uid);
        outState.putLong("categoryId", categoryId);
    }

    private void initTitleBar(){
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitlte("");
        titleBar.setLeftImageButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initContentViews() {
        ptrLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
        // Horizontal drags are kept from starting a pull-to-refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_list);
        adapter = new CommentAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        commentCountView = (TextView) rootView.findViewById(R.id.comment_num);
        loadingView = rootView.findViewById(R.id.loading_layout);
        // The bottom loading indicator starts hidden and is shown when a load-more request is
        // sent.
        loadingView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.empty);
        /**
         * 滑动到底，加载更多评论
         */
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more needs three things: scrolling has stopped, the last adapter position
                // is visible, and the last step went down. Example: with 20 comments,
                // findLastVisibleItemPosition() must return 19, which is getItemCount() - 1. If
                // the presenter reports everything loaded, only a toast is shown and no request is
                // sent.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1 && scrolledDown){
                    if(((CommentPresenter) presenter).isAllLoaded()) {
                        showToast("");
                    }
                    else {
                        // The indicator is shown before the request, and hideLoading hides it when
                        // the presenter finishes.
                        loadingView.setVisibility(View.VISIBLE);
                        ((CommentPresenter) presenter).loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll callback overwrites the flag, so it reflects only the latest delta.
                // A dy of 0 counts as not downward.
                scrolledDown = dy > 0;
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The refresh may start only while the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((CommentPresenter) presenter).refresh();
            }
        });
    }


    @Override
    public void updateCommentCount(int total, boolean hasMore) {
        // All view updates are skipped while rootView is null, that is, before onCreateView has
        // inflated the layout.
        if( rootView != null ) {
            // A total of 0 shows the empty placeholder, and any other total hides it.
            if(total == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            commentCountView.setText("("+ total+"" );
            if(adapter != null) {
                // The row data lives in the presenter, so the adapter is notified here to rebind
                // from it.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideLoading() {
        // This stops both indicators, whichever one started the load: the pull-to-refresh header
        // and the bottom loading view. The null checks let it run before initContentViews.
        if( ptrLayout != null ) {
            ptrLayout.refreshComplete();
        }
        if( loadingView != null ) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * The adapter holds no data of its own. The row count and every row field are read from the
     * presenter by position, so the presenter must hold the new data before the view is notified.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {


        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            bindComment(holder, position);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * 根据视图布局创建item
         */
        public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_layout, parent, false);
            return new CommentViewHolder(view);
        }

        /**
         * 为视图绑定数据
         */
        public void bindComment(CommentViewHolder holder, int position) {
            // R.drawable.logo is passed to the loader as the default image for the avatar.
            ImageLoader.getInstance().loadImage(((CommentPresenter) presenter).getAvatarUrl(position), holder.avatarView, ImageConfig.defaultConfig(), R.drawable.logo);
            holder.nameView.setText(((CommentPresenter) presenter).getUserName(position));
            holder.timeView.setText(((CommentPresenter) presenter).getCommentTime(position));
            // A count from 1 to 5 turns that many stars yellow from the left and the rest gray,
            // and 0 makes all five gray. Example: a count of 3 gives yellow, yellow, yellow, gray,
            // gray.
            if(((CommentPresenter) presenter).getStarCount(position) == 1){
                holder.starView0.setImageResource(R.drawable.star_yellow);
                holder.starView1.setImageResource(R.drawable.star_gray);
                holder.starView2.setImageResource(R.drawable.star_gray);
                holder.starView3.setImageResource(R.drawable.star_gray);
                holder.starView4.setImageResource(R.drawable.star_gray);
            }else if(((CommentPresenter) presenter).getStarCount(position) ==2){
                holder.starView0.setImageResource(R.drawable.star_yellow);
                holder.starView1.setImageResource(R.drawable.star_yellow);
                holder.starView2.setImageResource(R.drawable.star_gray);
                holder.starView3.setImageResource(R.drawable.star_gray);
                holder.starView4.setImageResource(R.drawable.star_gray);
            }else if(((CommentPresenter) presenter).getStarCount(position) ==3){
                holder.starView0.setImageResource(R.drawable.star_yellow);
                holder.starView1.setImageResource(R.drawable.star_yellow);
                holder.starView2.setImageResource(R.drawable.star_yellow);
                holder.starView3.setImageResource(R.drawable.star_gray);
                holder.starView4.setImageResource(R.drawable.star_gray);
            }else if(((CommentPresenter) presenter).getStarCount(position) ==4){
                holder.starView0.setImageResource(R.drawable.star_yellow);
                holder.starView1.setImageResource(R.drawable.star_yellow);
                holder.starView2.setImageResource(R.drawable.star_yellow);
                holder.starView3.setImageResource(R.drawable.star_yellow);
                holder.starView4.setImageResource(R.drawable.star_gray);
            }else if(((CommentPresenter) presenter).getStarCount(position) ==5){
                holder.starView0.setImageResource(R.drawable.star_yellow);
                holder.starView1.setImageResource(R.drawable.star_yellow);
                holder.starView2.setImageResource(R.drawable.star_yellow);
                holder.starView3.setImageResource(R.drawable.star_yellow);
                holder.starView4.setImageResource(R.drawable.star_yellow);
            } else if(((CommentPresenter) presenter).getStarCount(position) ==0){
                holder.starView0.setImageResource(R.drawable.star_gray);
                holder.starView1.setImageResource(R.drawable.star_gray);
                holder.starView2.setImageResource(R.drawable.star_gray);
                holder.starView3.setImageResource(R.drawable.star_gray);
                holder.starView4.setImageResource(R.drawable.star_gray);
            } 
            // The tags are reset first because holders are recycled; otherwise a row with fewer
            // impressions would keep an earlier row's tags. INVISIBLE keeps their space in the
            // layout.
            holder.impressView1.setVisibility(View.INVISIBLE);
            holder.impressView2.setVisibility(View.INVISIBLE);
            holder.impressView3.setVisibility(View.INVISIBLE);
        if(((CommentPresenter) presenter).getImpressions(position) != null){
            // Only the first three impressions are shown. Example: a list of 2 fills the first two
            // tags and leaves the third hidden, and a list of 5 fills all three and ignores the
            // rest.
            for (int i = 0; i < ((CommentPresenter) presenter).getImpressions(position).size(); i++) {
                if(i == 0 ){
                    holder.impressView1.setVisibility(View.VISIBLE);
                    holder.impressView1.setText((CharSequence) ((CommentPresenter) presenter).getImpressions(position).get(0));
                }
                if(i == 1){
                    holder.impressView2.setVisibility(View.VISIBLE);
                    holder.impressView2.setText((CharSequence) ((CommentPresenter) presenter).getImpressions(position).get(1));
                }
                if(i == 2){
                    holder.impressView3.setVisibility(View.VISIBLE);
                    holder.impressView3.setText((CharSequence) ((CommentPresenter) presenter).getImpressions(position).get(2));
                }
            }
        }
        }


        @Override
        public int getItemCount() {
            // The layout manager's item count, which the load-more check compares against, comes
            // from this value.
            return ((CommentPresenter) presenter).getCommentCount();
        }
    }

    /**
     * Holds the views of one comment_item_layout row: the avatar, the name, the time, five star
     * images and three impression labels.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatarView;
        public TextView nameView;
        private TextView timeView;
        private ImageView starView0;
        private ImageView starView1;
        private ImageView starView2;
        private ImageView starView3;
        private ImageView starView4;
        private TextView impressView1;
        private TextView impressView2;
        private TextView impressView3;

        /**
         * Each child is looked up once per inflated row, so bindComment can reuse the references
         * on every rebind.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.comment_head);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            timeView = (TextView) itemView.findViewById(R.id.comment_time);
            starView0 = (ImageView) itemView.findViewById(R.id.start0);
            starView1 = (ImageView) itemView.findViewById(R.id.start1);
            starView2 = (ImageView) itemView.findViewById(R.id.start2);
            starView3 = (ImageView) itemView.findViewById(R.id.start3);
            starView4 = (ImageView) itemView.findViewById(R.id.start4);
            impressView1 = (TextView) itemView.findViewById(R.id.impress_tv1);
            impressView2 = (TextView) itemView.findViewById(R.id.impress_tv2);
            impressView3 = (TextView) itemView.findViewById(R.id.impress_tv3);
        }
    }

    /**
     * Factory for the presenter, called from createPresenter.
     */
    protected CommentPresenter createCommentPresenter() {
        return new CommentPresenter();
    }
}
