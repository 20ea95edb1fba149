/*
 * Shows a forum module's statistics as a themed card of labelled rows, loaded through a
 * BackgroundTask. Once the activity is created, the fragment reads the module id from its
 * arguments and looks up the account. It then hides both the card and the empty view and starts a
 * LoadStatisticsTask. The refresh menu item and an activity result with request code 111 start
 * that task again. The task fetches statistics from the session store and turns each non-null
 * count into a formatted ForumStatistic, then either fills a StatisticsCard or shows the empty
 * view, and finally fades out the progress bar. StatisticsCard builds one StatisticRow per
 * statistic, and its HeaderCard carries the card title.
 */
package com.wellaren.forumstats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ForumStatistic;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatsData;
import com.wellaren.service.forum.Result;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mondo.inter.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Set in onCreate; its config picks dark or light layouts and colors, and its
     * forumSessionStore supplies both the account and the statistics.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the ARG_MODULE_ID argument before the first task starts, and passed to every
     * session store call the task makes.
     */
    protected long moduleId;
    /**
     * Latest task started; refresh checks its status so a second load is not started while one is
     * still running.
     */
    private LoadStatisticsTask statisticsTask;
    /**
     * Account for moduleId; fetchStatistics checks its statsData to decide whether the forum
     * config must be loaded first.
     */
    private ForumAccount moduleInfo;
    /**
     * After each finished load, at most one of statsCard and emptyView is left visible.
     */
    private CardViewNative statsCard;
    private TextView emptyView;

    /*
     * Description: Called when the fragment is first created.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inform fragment to display its own menu
        this.setHasOptionsMenu(true);

        // The cast requires the application object to be an ApplicationContext; every later
        // callback and the task read this field.
        this.appContext = ((ApplicationContext) getActivity().getApplicationContext());
    }

    /*
     * Description: Called to have the fragment instantiate its user interface view.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The comparison is exact and case-sensitive, so any PrimaryBgColor other than "DARK"
        // selects the light layout.
        if (this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            rootView = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            rootView = inflater.inflate(R.layout.forum_statistics_light, null);
        }
        return rootView;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when ARG_MODULE_ID is absent, so a missing argument loads
        // module 0.
        moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.moduleInfo = this.appContext.forumSessionStore.getAccount(moduleId);

        // Both views are looked up through the activity's hierarchy rather than the fragment's
        // root view.
        statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both views stay hidden until the first load decides which one to show.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // A fresh load starts every time the activity is created, independent of the refresh
        // button.
        this.statisticsTask = new LoadStatisticsTask();
        this.statisticsTask.execute();

    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        // change icon color compatible to theme
        try {
            MenuItem menuItem = menu.findItem(R.id.menu_refresh);
            // ActionBarBgColor must be a string Color.parseColor accepts; a bad value throws, is
            // logged, and leaves the menu's default icon.
            int iconColor = ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
            // Only an exact Color.WHITE contrast picks the white icon; any other contrast value
            // picks the black one.
            if (iconColor == Color.WHITE) {
                menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /*
     * Description: Called when a menu item has been selected by the user.
     */

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_refresh:
                // A load starts only when none was ever started or the last one reached FINISHED,
                // so taps during a running load are ignored.
                if (this.statisticsTask == null || this.statisticsTask.status == BackgroundTask.Status.FINISHED) {
                    this.statisticsTask = new LoadStatisticsTask();
                    this.statisticsTask.execute();
                }
                break;

            default:
                break;

        }

        // Returns the superclass result even after handling refresh, so this method does not
        // itself report the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload; result code and data are ignored, and the
        // running task is replaced without a status check.
        if (requestCode == 111) {
            this.statisticsTask = new LoadStatisticsTask();
            this.statisticsTask.execute();
        }
    }

    /*
     * Description: Get Statistics Task Async Task
     */
    private final class LoadStatisticsTask extends BackgroundTask {

        /**
         * Shows the progress bar before fetching; if getView returns null the exception is only
         * logged.
         */
        @Override
        protected final void onPreExecute() {
            try {
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // Hands back the fetch result as a plain Object; null means the fetch threw.
            return fetchStatistics();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // The unchecked cast holds because doInBackground returns only a
            // Result<ForumStatsData> or null.
            @SuppressWarnings("unchecked")
            Result<ForumStatsData> result = (Result<ForumStatsData>) obj;

            // Returns early when the fragment is detached, before getString or any view is
            // touched.
            if (!isAdded())
                return;

            // A null result, a failed result and a result without data all fall to the empty
            // branch.
            if (result != null && result.success && result.data != null) {
                // Default pattern for the current locale, with grouping; for example 1234567 posts
                // format as 1,234,567 in an English locale.
                DecimalFormat form = new DecimalFormat();

                // Each count is added only when non-null, in fixed order threads, posts, members,
                // active, online, guests; a count of zero still gets a row.
                List<ForumStatistic> statistics = new ArrayList<>();
                if (result.data.totalThreads != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.total_threads);
                    statistic.value = form.format(result.data.totalThreads);
                    statistics.add(statistic);
                }

                if (result.data.totalPosts != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.total_posts);
                    statistic.value = form.format(result.data.totalPosts);
                    statistics.add(statistic);
                }

                if (result.data.totalMembers != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.total_members);
                    statistic.value = form.format(result.data.totalMembers);
                    statistics.add(statistic);
                }

                if (result.data.activeMembers != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.active_members);
                    statistic.value = form.format(result.data.activeMembers);
                    statistics.add(statistic);
                }

                if (result.data.totalOnline != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.total_online);
                    statistic.value = form.format(result.data.totalOnline);
                    statistics.add(statistic);
                }

                if (result.data.guestOnline != null) {
                    ForumStatistic statistic = new ForumStatistic();
                    statistic.label = getString(R.string.guest_online);
                    statistic.value = form.format(result.data.guestOnline);
                    statistics.add(statistic);
                }

                // A new card is built on every successful load; the first is set on the view, and
                // later ones are passed to statsCard.a.
                if (statistics.size() > 0) {
                    StatisticsCard card = new StatisticsCard(appContext);
                    card.items = statistics;
                    card.w();
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    } else {
                        statsCard.a(card);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The toast appears only for a non-empty message, so a null result shows the empty
                // view without one.
                if (result != null && result.message != null && result.message.length() > 0) {
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            }

            // Runs after success, empty and failure alike, so the progress bar is faded out in
            // every case.
            try {
                // FadeOutListener sets the bar to GONE when the fade ends; without it the bar
                // would reappear once the animation finished.
                if (ForumStatisticsFragment.this.getView() != null) {
                    ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    fadeOut.setAnimationListener(new FadeOutListener(progress));
                    progress.startAnimation(fadeOut);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Cancellation does nothing here, so a cancelled task leaves the progress bar visible.
         */
        @Override
        protected final void onCancelled() {

        }

        /**
         * Loads the forum config first when the account has no statsData yet, then requests
         * statistics; any exception is logged and null is returned.
         */
        private Result<ForumStatsData> fetchStatistics() {
            Result<ForumStatsData> result = null;

            try {
                if (moduleInfo.statsData == null) {
                    appContext.forumSessionStore.loadForumConfig(moduleId);
                }
                result = appContext.forumSessionStore.loadStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return result;
        }
    }

    /**
     * Keeps the bar passed in and hides it when the animation ends; the other two callbacks do
     * nothing.
     */
    final class FadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * items must be set before c runs, since c reads every entry to build the rows.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
        List<ForumStatistic> items;
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        /**
         * Rebuilds the row list from items on each call and gives every row the same list icon.
         */
        @Override
        protected final List<c_2> c() {
            this.rows = new ArrayList<>();

            for (ForumStatistic stat : this.items) {
                StatisticRow row = new StatisticRow(this);
                row.label = stat.label;
                row.value = stat.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                this.rows.add(row);
            }

            return this.rows;
        }

        /**
         * Values over 20 characters become their first 19 plus "...": a 25-character value shows
         * 22 characters, while one of exactly 20 is shown whole.
         */
        @Override
        public final View a(c_2 cardRow, View convertView) {
            TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            StatisticRow row = (StatisticRow) cardRow;
            label.setText(row.label);
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }
            icon.setImageResource(row.iconRes);
            // Tints every icon the same partly transparent blue (alpha 200 of 255), whatever the
            // theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        protected final void b() {
            a(false);
        }

        /**
         * Stores the statistics title in A and leaves thumbnailUrl unset, so HeaderCard hides the
         * thumbnail.
         */
        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            HeaderCard header = new HeaderCard(v);
            header.A = getString(R.string.statistics);
            return header;
        }

        /**
         * Uses the same exact "DARK" test as onCreateView to pick the row layout.
         */
        @Override
        public final int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            }
            return R.layout.forum_statistics_cardwithlist_item_light;
        }

        /**
         * Header on a fixed layout; its a(View) fills the optional thumbnail and the title.
         */
        public final class HeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String thumbnailUrl;

            public HeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                // Each view lookup is null-checked, so a layout without the thumbnail or title
                // view is skipped.
                if (view != null) {
                    // Set thumbnail
                    SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (image != null) {
                        // With an empty or null thumbnailUrl, the header thumbnail is hidden.
                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            image.setVisibility(View.GONE);
                        } else {
                            try {
                                // The old controller is passed to the builder; a bad URI or
                                // request error is logged and the image left as it was.
                                image.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbnailUrl)).build()).setAutoPlayAnimations(false)
                                        .setOldController(image.getController()).build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }
                    // Retrieve the TextView
                    TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (txtTitle != null) {
                        // A holds the title StatisticsCard.a() stored.
                        txtTitle.setText(A);

                        // Title color follows the same exact "DARK" test used for the layouts.
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * Holds the row's display strings and icon resource; the callback given to a in the
         * constructor shows the full value.
         */
        public final class StatisticRow extends a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticRow(it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);

                this.a(new d_2() {

                    @Override
                    public void a(c_2 row) {
                        // Toasts the untruncated value, using appContext so no activity reference
                        // is needed.
                        Toast.makeText(appContext, ((StatisticRow) row).value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

}
