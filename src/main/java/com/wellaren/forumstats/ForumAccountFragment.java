/*
 * Shows a forum account screen with two cards, one for the account and one for the forum, whose
 * rows depend on the current account and forum config. onActivityCreated reads the module id,
 * looks up the account and starts LoadAccountTask. That task loads the forum config and, when
 * there is no user, signs in with stored credentials and loads the user. It then builds fresh
 * cards, shows them, rebuilds the options menu and fades out the progress bar. Card rows and the
 * search box start other forum activities. The sign-out row clears the account's user and stored
 * credentials, then runs SignOutTask in the background.
 */
package com.wellaren.forumstats;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners so that query and close events from the options-menu search
 * box come back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	// Protected
	protected long moduleId;
	/**
	 * Set in onCreate, and used by the nested tasks and cards for config, stores and starting
	 * activities. The cast needs the application object to be an ApplicationContext.
	 */
	protected ApplicationContext appContext;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it.
	 */
	protected MenuItem searchItem = null;

	// Private
	private LoadAccountTask loadTask;
	/**
	 * Looked up once per onActivityCreated. The cards read its sign-in state and config each time
	 * they build their rows, and sign-out sets its user to null.
	 */
	private ForumAccount forumAccount;
	/**
	 * Hidden in onActivityCreated and shown only once a load has finished, so no half-built card
	 * is visible.
	 */
	private CardViewNative accountCardView;
	private CardViewNative forumCardView;
	private SearchView searchView;

	/**
	 * setHasOptionsMenu is needed for onCreateOptionsMenu to be called. appContext is fetched here
	 * because onCreateView already reads its config.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext)getActivity().getApplicationContext();
	}

	/**
	 * Picks the dark layout only when PrimaryBgColor is exactly "DARK"; any other value gives the
	 * light one. equals is called on the config value, so that value must be non-null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {			
			return inflater.inflate(com.mondo.inter.R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(com.mondo.inter.R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the argument is missing, so the host must supply
		// ARG_MODULE_ID for the right account to be found.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumAccount = appContext.forumSessionStore.getAccount(moduleId);
		// Looked up through the activity rather than the fragment view, so the ids must be present
		// in the activity's hierarchy by this point.
		accountCardView = (CardViewNative)getActivity().findViewById(com.mondo.inter.R.id.card_account);
		accountCardView.setVisibility(View.GONE);
		forumCardView = (CardViewNative)getActivity().findViewById(com.mondo.inter.R.id.card_forum);
		forumCardView.setVisibility(View.GONE);
		
		// First load. Refresh and onActivityResult later replace loadTask with a new instance.
		loadTask = new LoadAccountTask();
		loadTask.execute(new Void[] {});
	}

	/**
	 * The whole body is wrapped in try, so a bad config value or missing item is logged and the
	 * menu is still shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(com.mondo.inter.R.menu.forum_browse_option_menu, menu);
		try {
			MenuItem mnu = menu.findItem(com.mondo.inter.R.id.menu_refresh);
			searchItem = menu.findItem(com.mondo.inter.R.id.menu_search);
			// Search appears only when the account allows guest search or is signed in, and the
			// host is a MainActivity. For example, a guest with guest search allowed sees it in
			// MainActivity but not in any other host.
			if ((forumAccount.isGuestSearchAllowed() || forumAccount.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);			
			} else {
				searchItem.setVisible(false);	
			}
			
			// The search view and both icons are set up only when search is visible. When search
			// is hidden, the refresh icon keeps its default drawable.
			if (searchItem.isVisible()) {
				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(com.mondo.inter.R.string.search_hint));
					// Searchable info comes from the host activity's component. If no
					// SearchManager is returned, the view keeps its default searchable setup.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}					
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Icon color follows the contrast color of the action bar background: white icons
				// when the contrast is WHITE, black otherwise. Color.parseColor throws on a
				// malformed string, and the outer catch logs it.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
					mnu.setIcon(com.mondo.inter.R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(com.mondo.inter.R.drawable.ic_search_white_24dp);
				} else {
					mnu.setIcon(com.mondo.inter.R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(com.mondo.inter.R.drawable.ic_search_black_24dp);
				}
			}
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case com.mondo.inter.R.id.menu_refresh:
				// Start a new load unless one is still running
				if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
					loadTask = new LoadAccountTask();
					loadTask.execute(new Void[] {});
				}
				break;
		}
		// Other items fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 111 triggers a reload. Every other result is passed to super and
	    // ignored here.
	    if(requestCode == 111)
	    {
	    	loadTask = new LoadAccountTask();
			loadTask.execute(new Void[] {});
	    }
	}
	
	/**
	 * Returning false leaves the SearchView's default close behavior in place, which clears the
	 * text and iconifies the view.
	 */
	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Returning true marks the query as handled, so the SearchView does not fire its own
	 * searchable intent. searchItem is non-null here because the listener is only attached after
	 * the item was found.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
	    Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
	    return true;
	}

	/**
	 * Returning false leaves text changes, such as suggestions, to the SearchView.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
	
	/**
	 * Runs onPreExecute to show progress, doInBackground to refresh the session off the UI thread,
	 * then onPostExecute to rebuild the cards. Refresh checks its status field so that two loads
	 * never run at once.
	 */
	private final class LoadAccountTask extends BackgroundTask {

		@Override
		protected void onPreExecute() {
			try {
				// getView or the lookup can fail if the view is gone; the failure is only logged
				// so that the load still runs.
				ProgressBar p = (ProgressBar) getView().findViewById(com.mondo.inter.R.id.progress);
				p.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// The Boolean result is not read by onPostExecute, so the cards are rebuilt from the
			// account state whether or not the refresh succeeded.
			return refreshSession();
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Object result) {
			// Once the fragment is detached, getString and getActivity can no longer be used, so a
			// late result is dropped.
			if (!isAdded()) {
				return;
			}
			// A new card is built on every load so that its rows reflect the latest sign-in state.
			// The first load attaches it with setCard; later loads hand it to the view's other
			// method.
			AccountCard accountCard = new AccountCard(appContext);
			accountCard.w();
			
			if (accountCardView.getCard() == null) {
				accountCardView.setCard(accountCard);
			} else {
				accountCardView.a(accountCard);
			}
			accountCardView.setVisibility(View.VISIBLE);	
			
			ForumCard forumCard = new ForumCard(appContext);
			forumCard.w();
			
			if (forumCardView.getCard() == null) {
				forumCardView.setCard(forumCard);
			} else {
				forumCardView.a(forumCard);
			}
			forumCardView.setVisibility(View.VISIBLE);
			// The menu was built before the load; rebuild it so search follows the loaded state.
			getActivity().supportInvalidateOptionsMenu();
			
	        try {
				// The progress bar fades out, and ProgressAnimationListener hides it when the fade
				// ends.
				if (getView() != null) {
					final ProgressBar p = (ProgressBar) getView().findViewById(com.mondo.inter.R.id.progress);
					Animation fade = AnimationUtils.loadAnimation(getActivity(), com.mondo.inter.R.anim.fade_out_fast);
					fade.setAnimationListener(new ProgressAnimationListener(p));
					p.startAnimation(fade);
				}
	        } catch (Exception ex) {
	            ErrorLogger.log(ex);
	        }
		}
		
		/**
		 * Loads the config only when it is missing, and loads the user only when it is missing. It
		 * signs in first only if the session store reports no login. For example, signed out with
		 * a saved name and password: user is null and not logged in, so it logs in, then calls
		 * loadUser. When already logged in, it goes straight to loadUser. Any exception is logged
		 * and gives false.
		 */
		private Boolean refreshSession() {
			try {
				if (forumAccount.config == null) {
					appContext.forumSessionStore.loadForumConfig(moduleId);
				}

				if (forumAccount.user == null) {
					if (!appContext.forumSessionStore.isLoggedIn()) {
						String userName = appContext.forumCredentialStore.getUserName(forumAccount);
						String passWord = appContext.forumCredentialStore.getPassword(forumAccount);
						appContext.forumSessionStore.login(userName, passWord);
					}
					appContext.forumSessionStore.loadUser(moduleId);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
			return true;
		}
	}

	/**
	 * Runs the store's logout for this module off the UI thread. The local account state has
	 * already been cleared by the sign-out dialog before this runs.
	 */
	private final class SignOutTask extends BackgroundTask  {
		private boolean success;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			// The session store's cached user name and password are cleared after the logout call,
			// whatever logout returns.
			success = appContext.forumSessionStore.logout(moduleId);
			appContext.forumSessionStore.userName = null;
			appContext.forumSessionStore.password = null;
			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * Rows depend on sign-in state. Signed out gives sign-in and, when allowed, sign-up. Signed in
	 * gives messages and conversations when supported, then profile and sign out.
	 */
	public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public AccountCard(Context context) {
			super(context);
		}

		/**
		 * Shows the user name and avatar only when signed in with a non-empty user name. Otherwise
		 * the header shows the generic account string with no avatar URL, so AccountCardHeader
		 * falls back to the default avatar.
		 */
		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			AccountCardHeader header = new AccountCardHeader(v);
			if (forumAccount.isSignedIn() && !TextUtils.isEmpty(forumAccount.user.userName)) {
				header.A = forumAccount.user.userName;
				header.avatarUrl = forumAccount.user.avatarUrl;
			}
			else {
				header.A = getString(com.mondo.inter.R.string.account);
			}
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * Binds one row. The cast holds because c() adds only AccountCardItem objects. The icon is
		 * tinted with a fixed blue at alpha 200 of 255.
		 */
		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 object, View convertView) {
		    final TextView tvitem1 = (TextView) convertView.findViewById(com.mondo.inter.R.id.row_label);
		    final TextView tvitem2 = (TextView) convertView.findViewById(com.mondo.inter.R.id.row_value);
		    final ImageView ivicon = (ImageView) convertView.findViewById(com.mondo.inter.R.id.icon);       
	        AccountCardItem item = (AccountCardItem) object;
	        tvitem1.setText(item.label);
	        tvitem2.setText(item.value);
	        ivicon.setImageResource(item.iconResId);
	
	        //Colorize icon
	        ivicon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		/**
		 * Builds a new list on each call. Example: signed out with config null gives only Sign in,
		 * because the sign-up check needs config.signUpAllowed to equal "1". Signed in with
		 * messages supported but not conversations gives Messages, Profile and Sign out.
		 */
		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();                              

			//Signin
			if (!forumAccount.isSignedIn())
			{
				AccountCardItem item = new AccountCardItem(this);
				item.label = getString(com.mondo.inter.R.string.sign_in);
				item.action ="SIGNIN";		
				item.iconResId = com.mondo.inter.R.drawable.ic_person_grey600_18dp;	
				items.add(item);		
			}	
			
			//Signup
			if (!forumAccount.isSignedIn())
			{		
				if (forumAccount.config != null && forumAccount.config.signUpAllowed != null && forumAccount.config.signUpAllowed.equals("1")) {
					AccountCardItem item = new AccountCardItem(this);
					item.label = getString(com.mondo.inter.R.string.sign_up);
					item.action ="SIGNUP";		
					item.iconResId = com.mondo.inter.R.drawable.ic_person_grey600_18dp;	
					items.add(item);	
				}
			}	
			
			//Message
			if (forumAccount.isSignedIn() && forumAccount.isMessageSupported())
			{		
				AccountCardItem item = new AccountCardItem(this);
				item.label = getString(com.mondo.inter.R.string.messages);
				item.action ="MESSAGE";		
				item.iconResId = com.mondo.inter.R.drawable.ic_message_grey600_18dp;	
				items.add(item);		
			}
			
			//Conversation
			if (forumAccount.isSignedIn() && forumAccount.isConversationSupported())
			{		
				AccountCardItem item = new AccountCardItem(this);
				item.label = getString(com.mondo.inter.R.string.conversations);
				item.action ="CONVERSATION";		
				item.iconResId = com.mondo.inter.R.drawable.ic_message_grey600_18dp;	
				items.add(item);		
			}
			
			//Profile
			if (forumAccount.isSignedIn())
			{		
				AccountCardItem item = new AccountCardItem(this);
				item.label = getString(com.mondo.inter.R.string.profile);
				item.action ="PROFILE";		
				item.iconResId = com.mondo.inter.R.drawable.ic_account_circle_grey600_48dp;	
				items.add(item);		
			}
			
			// Sign Out
			if (forumAccount.isSignedIn())
			{		
				AccountCardItem item = new AccountCardItem(this);
				item.label = getString(com.mondo.inter.R.string.sign_out);
				item.action ="SIGNOUT";		
				item.iconResId = com.mondo.inter.R.drawable.ic_person_grey600_18dp;	
				items.add(item);		
			}

			return items;
		}

		/**
		 * Row layout follows the same exact "DARK" test as the fragment layout.
		 */
		@Override
		public int d() {
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return com.mondo.inter.R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return com.mondo.inter.R.layout.forum_account_cardwithlist_item_light;
			}
		}
		
		/**
		 * A plain row holding label, value, icon and an action string. The click handler picks the
		 * activity to start by comparing action against fixed strings.
		 */
		public final class AccountCardItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconResId;
			public String action;
		
			
			/**
			 * The click listener is registered in the constructor, so every item is clickable as
			 * soon as it is created.
			 */
			public AccountCardItem(it.gmariotti.cardslib.library.a.b_2 parentCard){
				super(parentCard);
				
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {		
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem) {
						final AccountCardItem item = ((AccountCardItem) cardItem);
						
						// action must be set before a click, because equals is called on it.
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Sign-in is checked again at click time, and the profile screen
							// receives the user name and id from the loaded user.
							if (forumAccount.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumAccount.user.userName);
								intent.putExtra("ARG_USER_ID", forumAccount.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {
							// Started through the host activity with request codes 3 and 7, so
							// these results go to the activity's onActivityResult.
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// Asks for confirmation first. The No button has no listener and only
							// dismisses the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(com.mondo.inter.R.string.sign_out_prompt))
									.setPositiveButton(getString(com.mondo.inter.R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// The in-memory user and stored credentials are
											// cleared on the UI thread before the background
											// logout starts.
											forumAccount.user = null;
											appContext.forumCredentialStore.setUserName(forumAccount, null);
											appContext.forumCredentialStore.setPassword(forumAccount, null);
											// The drawer is refreshed only for a MainActivity host.
											new SignOutTask().execute(new Void[] {});
											if (getActivity() instanceof MainActivity)
												((MainActivity)getActivity()).refreshNavigationDrawer();
										}
									}).setNegativeButton(getString(com.mondo.inter.R.string.no), null).show();
						}
					}
				});
			}
		}
		
		/**
		 * Binds the header view. The avatar uses the theme's default image when avatarUrl is
		 * empty, or loads the URL otherwise. The title color follows the theme.
		 */
		public
		class AccountCardHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;
		
			public AccountCardHeader(Context context) {
				super(context, com.mondo.inter.R.layout.forum_account_cardwithlist_header_main);
			}
		
			@Override
			public void a(View view) {
				// A null view is skipped, so nothing is bound.
				if (view == null)
					return;
		
				SimpleDraweeView avatarDraweeHeader = (SimpleDraweeView) view.findViewById(com.mondo.inter.R.id.card_header_ico);
				if (avatarDraweeHeader != null) {
					try {
						// TextUtils.isEmpty treats both null and "" as empty, so signed-out
						// headers take the default-avatar branch.
						if (TextUtils.isEmpty(avatarUrl)) {
							if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
								// setOldController passes the previous controller back to Fresco,
								// so the existing view is reused rather than replaced.
								avatarDraweeHeader.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(com.mondo.inter.R.drawable.default_avatar_dark).build())
										.setAutoPlayAnimations(false)
										.setOldController(avatarDraweeHeader.getController())
										.build());
							} else {
								avatarDraweeHeader.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(com.mondo.inter.R.drawable.default_avatar_light).build())
										.setAutoPlayAnimations(false)
										.setOldController(avatarDraweeHeader.getController())
										.build());
							}
						} else {							
					        avatarDraweeHeader.setController(Fresco.newDraweeControllerBuilder()
					        		.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
					        		.setAutoPlayAnimations(false)
					        		.setOldController(avatarDraweeHeader.getController())
					        		.build());
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
		
				}
		
				// The title is optional in the layout; only its text and theme color are set when
				// it exists.
				TextView t1 = (TextView) view.findViewById(com.mondo.inter.R.id.card_header_title);
				if (t1 != null) {
					t1.setText(A);
					if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
						t1.setTextColor(appContext.getResources().getColor(com.mondo.inter.R.color.theme_dark_title));
					} else {
						t1.setTextColor(appContext.getResources().getColor(com.mondo.inter.R.color.theme_light_title));
					}
				}
		
			}
		}
	}
	
	/**
	 * A card titled with the forum string, holding the people and statistics rows.
	 */
	public final class ForumCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public ForumCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ForumCardHeader header = new ForumCardHeader(v);
			header.A = getString(com.mondo.inter.R.string.forum);
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 object, View convertView) {
		    final TextView tvitem1 = (TextView) convertView.findViewById(com.mondo.inter.R.id.row_label);
		    final TextView tvitem2 = (TextView) convertView.findViewById(com.mondo.inter.R.id.row_value);
		    final ImageView ivicon = (ImageView) convertView.findViewById(com.mondo.inter.R.id.icon);       
	        ForumCardItem item = (ForumCardItem) object;
	        tvitem1.setText(item.label);
	        tvitem2.setText(item.value);
	        ivicon.setImageResource(item.iconResId);
	
	        //Colorize icon
	        ivicon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// Statistics is always added. People needs a non-null config, people not hidden, and
			// either guestPeopleAllowed equal to "1" or a signed-in account. For example, config
			// null gives Statistics only.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();                              

			//People
			if ((forumAccount.config != null && !forumAccount.isPeopleHidden()) && ((forumAccount.config.guestPeopleAllowed != null && forumAccount.config.guestPeopleAllowed.equals("1")) || forumAccount.isSignedIn()))
			{
				ForumCardItem item = new ForumCardItem(this);
				item.label = getString(com.mondo.inter.R.string.people);
				item.action ="PEOPLE";		
				item.iconResId = com.mondo.inter.R.drawable.ic_group_grey600_48dp;	
				items.add(item);		
			}	
			
			//Statistics
			{		
				ForumCardItem item = new ForumCardItem(this);
				item.label = getString(com.mondo.inter.R.string.statistics);
				item.action ="STATISTICS";		
				item.iconResId = com.mondo.inter.R.drawable.ic_view_list_grey600_18dp;	
				items.add(item);		
			}

			return items;
		}

		@Override
		public int d() {
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return com.mondo.inter.R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return com.mondo.inter.R.layout.forum_account_cardwithlist_item_light;
			}
		}
		
		/**
		 * Same row shape as AccountCardItem; a click starts the statistics or people activity for
		 * this module.
		 */
		public final class ForumCardItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconResId;
			public String action;
		
			
			public ForumCardItem(it.gmariotti.cardslib.library.a.b_2 parentCard){
				super(parentCard);
				
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {		
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem) {
						final ForumCardItem item = ((ForumCardItem) cardItem);
						
						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}
		
		public
		class ForumCardHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;
		
			public ForumCardHeader(Context context) {
				super(context, com.mondo.inter.R.layout.forum_account_cardwithlist_header_main);
			}
		
			@Override
			public void a(View view) {
				if (view == null)
					return;
		
				SimpleDraweeView avatarDraweeHeader = (SimpleDraweeView) view.findViewById(com.mondo.inter.R.id.card_header_ico);
				if (avatarDraweeHeader != null) {
					if (TextUtils.isEmpty(avatarUrl)) {
						avatarDraweeHeader.setVisibility(View.GONE);
					} else {
						try {
							// A parse or load setup failure is logged, and the title is still
							// bound below.
							avatarDraweeHeader.setController(Fresco.newDraweeControllerBuilder()
					        		.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
					        		.setAutoPlayAnimations(false)
					        		.setOldController(avatarDraweeHeader.getController())
					        		.build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}
		
				TextView t1 = (TextView) view.findViewById(com.mondo.inter.R.id.card_header_title);
				if (t1 != null) {
					t1.setText(A);
					if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
						t1.setTextColor(appContext.getResources().getColor(com.mondo.inter.R.color.theme_dark_title));
					} else {
						t1.setTextColor(appContext.getResources().getColor(com.mondo.inter.R.color.theme_light_title));
					}
				}
		
			}
		}
	}
	
	
	/**
	 * Hides the progress bar when its fade ends. Without this, the bar would be drawn again once
	 * the animation stops.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
	
		private ProgressBar progressBar;
	
		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
	
		@Override
		public void onAnimationStart(Animation animation) {
		
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE also frees the bar's layout space.
			progressBar.setVisibility(View.GONE);
		}

	}
}
