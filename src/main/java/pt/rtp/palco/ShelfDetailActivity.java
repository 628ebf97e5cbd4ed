/*
 * Displays a grid of items loaded from a URL that arrives with a title and a category, either in
 * the launching intent or in saved instance state. onCreate reads those values, picks the column
 * count, attaches an empty adapter, and hides the list and header. If the device is online, it
 * then starts LoadEpisodesTask. That task fetches JSON off the main thread, builds one
 * StringConfig per array element, swaps the adapter's list and reveals the views. ScrollListener
 * moves the header with the list and changes the menu title. openEpisode sends the user to one of
 * three activities, chosen from its arguments.
 */
package pt.rtp.palco;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.home.EpisodeAdapter2;
import app.ui.ItemSpacingDecoration;
import app.ui.ParentalControlBaseActivity;

import ads.RemoteConfig;
import ads.StringConfig;
import ads.DetailPanel;

import strings.StringDecoder;
import util.BundleHelper;

/**
 * The adapter's listener field is set to this activity in onCreate, so adapter callbacks reach
 * this instance.
 */
public class ShelfDetailActivity  extends ParentalControlBaseActivity implements EpisodeAdapter2.EpisodeListener {

	public RecyclerView episodeList = null;
	public EpisodeAdapter2 episodeAdapter = null;
	public LinearLayout topMenu = null;
	public TextView titleLabel = null;
	public TextView menuTitle = null;
	public ImageButton backButton = null;
	public RelativeLayout menuContainer = null;
	/**
	 * The three decoded defaults stay in place only when onCreate cannot read extras or saved
	 * state; a successful read replaces all three, with null where a key is absent.
	 */
	public String shelfTitle = StringDecoder.decode(982454396425058580L);
	public String shelfUrl = StringDecoder.decode(982454392130091284L);
	public String category = StringDecoder.decode(982454387835123988L);
	/**
	 * The observer and the scroll listener are kept in final fields so that onDestroy removes the
	 * same instances that onCreate registered.
	 */
	public final AdapterChangeObserver dataObserver = new AdapterChangeObserver();
	public final ScrollListener scrollListener = new ScrollListener();

 	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shelf_detail);

		initViews();
		
 		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);	
		
 		menuContainer = (RelativeLayout)this.findViewById(R.id.menu_container);
		backButton = (ImageButton)this.findViewById(R.id.menu_back);
		menuTitle = (TextView)this.findViewById(R.id.menu_title);
		episodeList = (RecyclerView)this.findViewById(R.id.programas_episodes);
		topMenu = (LinearLayout)this.findViewById(R.id.top_menu);
		titleLabel = (TextView)this.findViewById(R.id.lbl_title);
		ImageButton searchButton = (ImageButton)this.findViewById(R.id.menu_search); 		
		 
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// Leave room for the status bar above the menu bar
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menuContainer.getLayoutParams();
		// The menu bar height is the status bar height plus 44dp converted to pixels. For example,
		// a 63px status bar and a converted value of 132 give a height of 195.
		layoutParams.height = RemoteConfig.getStatusBarHeight(getApplicationContext()) + (int) RemoteConfig.dpToPx(44.0F);
		menuContainer.setLayoutParams(layoutParams);		

		// Saved state takes precedence over the intent. Its keys must match the decoded keys
		// written in onSaveInstanceState. If there are no extras, the exception is swallowed and
		// the decoded defaults remain.
		try {
			if (savedInstanceState != null) {
				shelfTitle = savedInstanceState.getString(StringDecoder.decode(982454383540156692L));
				shelfUrl = savedInstanceState.getString(StringDecoder.decode(982454332000549140L));
				category = savedInstanceState.getString(StringDecoder.decode(982454289050876180L));
			} else {
				Bundle extras = this.getIntent().getExtras();
				shelfTitle = extras.getString(StringDecoder.decode(982454216036432148L));
				shelfUrl = extras.getString(StringDecoder.decode(982454164496824596L));
				category = extras.getString(StringDecoder.decode(982454121547151636L));
			}
		} catch (Exception e) {
		}

		titleLabel.setText(shelfTitle);

		// Column count: phones get 2, tablets in landscape get 6, and other tablets get 4.
		// onConfigurationChanged applies the same tablet rule later.
		if (RemoteConfig.isTablet(getResources()) == false) {
			episodeList.setLayoutManager(new GridLayoutManager(this, 2));
		} else {
			if (RemoteConfig.isTablet(getResources()) == true && RemoteConfig.isLandscape(getResources()) == true) {
				episodeList.setLayoutManager(new GridLayoutManager(this, 6));
			} else {
				episodeList.setLayoutManager(new GridLayoutManager(this, 4));
			}
		}
		episodeList.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));
		// The adapter starts with an empty list. LoadEpisodesTask later replaces adapter.episodes
		// instead of adding to this list.
		ArrayList<StringConfig> episodes = new ArrayList<StringConfig>();
		episodeAdapter = new EpisodeAdapter2(this, episodes);
		episodeAdapter.listener = this;
		episodeList.setAdapter(episodeAdapter);				
		episodeAdapter.registerAdapterDataObserver(dataObserver);		
		int things = episodeList.getPaddingTop();
		things = episodeList.getPaddingBottom();
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShelfDetailActivity.this, SearchActivity.class));
			}			
		});	
		
		// Both views stay invisible until onPostExecute makes them visible, so no empty grid or
		// bare header is shown while loading.
		episodeList.setVisibility(View.INVISIBLE);
		topMenu.setVisibility(View.INVISIBLE);

		// This is the menu title before any scrolling; ScrollListener swaps it for the shelf title
		// once the list passes its threshold.
		menuTitle.setText(StringDecoder.decode(982454048532707604L));
		
 		episodeList.addOnScrollListener(scrollListener);
		
		RemoteConfig.hideSystemUi(this);

		// Phones are locked to portrait, which is why onConfigurationChanged only rebuilds the
		// grid for tablets.
		if (!RemoteConfig.isTablet(getResources())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    	
		}
		
		// When offline, no spinner is shown and no load is started. onNetworkRestored repeats this
		// same reset-and-load sequence.
		if (RemoteConfig.isConnected(getApplicationContext())){
			showSpinner();	
			new LoadEpisodesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		}
		
		// On API 23 and up, the light status bar flag is ORed into the existing flags so that the
		// flags set by hideSystemUi are kept. Older versions get a solid status bar colour
		// instead. onResume reapplies the same step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = this.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
        	getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }		

	}

	@Override
	public final void onDestroy() {
		// Exceptions are swallowed so that super.onDestroy still runs even if onCreate failed
		// before these fields were assigned.
		try {
			episodeList.removeOnScrollListener(scrollListener);
			episodeAdapter.unregisterAdapterDataObserver(dataObserver);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}	
	
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);		
		// These keys are the same decoded constants that onCreate reads back; changing one side
		// alone would lose the value on recreation.
		savedInstanceState.putString(StringDecoder.decode(982454383540156692L), shelfTitle);
		savedInstanceState.putString(StringDecoder.decode(982454332000549140L), shelfUrl);
		savedInstanceState.putString(StringDecoder.decode(982454289050876180L), category);
	}	
	
	@Override
	public final void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = this.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }

	}
	
	@Override
	public final void onNetworkRestored() {
		// Puts the screen back into its loading state, the same as in onCreate, before fetching
		// again.
		episodeList.setVisibility(View.INVISIBLE);
		topMenu.setVisibility(View.INVISIBLE);

		menuTitle.setText(StringDecoder.decode(982453949748459796L));
		
		if (RemoteConfig.isConnected(getApplicationContext())){
			showSpinner();	
			new LoadEpisodesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		}

	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only tablets change column count on rotation, using the new configuration's orientation:
		// 6 in landscape, 4 otherwise. A fresh GridLayoutManager replaces the old one.
		if (RemoteConfig.isTablet(getResources()) == true) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				episodeList.setLayoutManager(new GridLayoutManager(this, 6));
			} else {
				episodeList.setLayoutManager(new GridLayoutManager(this, 4));
			}
		}
	}

	/**
	 * The first matching branch wins. If type equals a decoded constant and both strings differ
	 * from their constants, EpisodioRadioActivity opens. Otherwise, if both strings differ,
	 * EpisodioTvActivity opens with the same bundle layout. Otherwise, if only imageUrl differs,
	 * ProgramaActivity opens with imageUrl and a false flag. If no branch matches, nothing opens.
	 * A null type throws before any check.
	 */
	public final void openEpisode(String imageUrl, String lastEpisodeTitle, String type) {
		if (type.equals(StringDecoder.decode(982453945453492500L)) && !imageUrl.equals(StringDecoder.decode(982453919683688724L)) && !lastEpisodeTitle.equals(StringDecoder.decode(982453915388721428L))) {
			Intent intent = new Intent(ShelfDetailActivity.this, EpisodioRadioActivity.class);
			Bundle bundle = new Bundle();
			// BundleHelper fills the bundle from numeric key ids paired with values; the radio and
			// TV branches pass identical arguments.
			BundleHelper.putExtras(982406413050427668L, bundle, imageUrl, 982406365805787412L, lastEpisodeTitle, 982406211186964756L, false);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (!imageUrl.equals(StringDecoder.decode(982453756474931476L)) && !lastEpisodeTitle.equals(StringDecoder.decode(982453752179964180L))) {
			Intent intent = new Intent(ShelfDetailActivity.this, EpisodioTvActivity.class);
			Bundle bundle = new Bundle();
			BundleHelper.putExtras(982406413050427668L, bundle, imageUrl, 982406365805787412L, lastEpisodeTitle, 982406211186964756L, false);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (!imageUrl.equals(StringDecoder.decode(982453593266174228L))) {
			Intent intent = new Intent(ShelfDetailActivity.this, ProgramaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(StringDecoder.decode(982385728487930132L), imageUrl);
			bundle.putBoolean(StringDecoder.decode(982385573869107476L), false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
 
	/**
	 * doInBackground only fetches and runs on the thread pool. onPostExecute runs on the main
	 * thread and does all parsing and view changes. As an inner class, it reads the activity's
	 * shelfUrl and category at run time.
	 */
	public final class LoadEpisodesTask extends AsyncTask<Void, Integer, JSONObject> {
		
		@Override
		public final JSONObject doInBackground(Void... nothing) {				
			JSONObject json = RemoteConfig.fetchAuthorizedJson(shelfUrl, true);
			return json;			
		}									

		@Override
		public final void onPostExecute(JSONObject json) {
			try {					
				// With a null response, the adapter keeps its current list, but the views are
				// still revealed and the spinner hidden.
				if (json != null) {
					JSONArray jsonEpisodes = RemoteConfig.getJsonArrayByPath(StringDecoder.decode(982414814006458644L), json);
					
					// A missing or empty array clears the adapter's list instead of leaving
					// earlier items on screen.
					if (jsonEpisodes != null && jsonEpisodes.length() > 0) {
						ArrayList<StringConfig> episodes = new ArrayList<StringConfig>();
						for (int i = 0; i < jsonEpisodes.length(); i++) {
							JSONObject jsonEpisode = jsonEpisodes.getJSONObject(i);
							StringConfig episode = new StringConfig();

							episode.baseUrl = RemoteConfig.getStringByPath(StringDecoder.decode(982414745286981908L), jsonEpisode);
							episode.appId = RemoteConfig.getStringByPath(StringDecoder.decode(982414698042341652L), jsonEpisode);						
							episode.deviceId = RemoteConfig.getStringByPath(StringDecoder.decode(982414637912799508L), jsonEpisode);
							// userAgent is not read directly; resolveAdType combines two separate
							// path values from the element.
							episode.userAgent = RemoteConfig.resolveAdType(RemoteConfig.getStringByPath(StringDecoder.decode(982414577783257364L), jsonEpisode), RemoteConfig.getStringByPath(StringDecoder.decode(982414496178878740L), jsonEpisode));
							RemoteConfig.getStringByPath(StringDecoder.decode(982414440344303892L), jsonEpisode); 
							// Each field below takes the value from the first branch whose
							// condition holds. A condition holds when category differs from a
							// constant and the checked path values differ from theirs. If no
							// branch holds, the field keeps whatever StringConfig sets by default.
							// apiKey, platform and locale have two candidates; sessionToken has
							// four.
							if (!category.equals(StringDecoder.decode(982414358739925268L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982414324380186900L), jsonEpisode).equals(StringDecoder.decode(982414277135546644L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982414272840579348L), jsonEpisode).equals(StringDecoder.decode(982414225595939092L))) {
								episode.apiKey = RemoteConfig.getStringByPath(StringDecoder.decode(982414217006004500L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982414169761364244L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982414135401625876L), jsonEpisode).equals(StringDecoder.decode(982414053797247252L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982414049502279956L), jsonEpisode).equals(StringDecoder.decode(982413967897901332L))) {
								episode.apiKey = RemoteConfig.getStringByPath(StringDecoder.decode(982413959307966740L), jsonEpisode);
							}
							if (!category.equals(StringDecoder.decode(982413877703588116L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982413843343849748L), jsonEpisode).equals(StringDecoder.decode(982413783214307604L))) {
								RemoteConfig.getStringByPath(StringDecoder.decode(982413778919340308L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982413718789798164L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982413684430059796L), jsonEpisode).equals(StringDecoder.decode(982413589940779284L))) {
								RemoteConfig.getStringByPath(StringDecoder.decode(982413585645811988L), jsonEpisode);
							}
							if (!category.equals(StringDecoder.decode(982413491156531476L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982413456796793108L), jsonEpisode).equals(StringDecoder.decode(982413392372283668L))) {
								RemoteConfig.getStringByPath(StringDecoder.decode(982413388077316372L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982413323652806932L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982413289293068564L), jsonEpisode).equals(StringDecoder.decode(982413190508820756L))) {
								RemoteConfig.getStringByPath(StringDecoder.decode(982413186213853460L), jsonEpisode);
							}
							if (!category.equals(StringDecoder.decode(982413087429605652L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982413053069867284L), jsonEpisode).equals(StringDecoder.decode(982412980055423252L))) {
								episode.platform = RemoteConfig.getStringByPath(StringDecoder.decode(982412975760455956L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982412902746011924L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982412868386273556L), jsonEpisode).equals(StringDecoder.decode(982412761012091156L))) {
								episode.platform = RemoteConfig.getStringByPath(StringDecoder.decode(982412756717123860L), jsonEpisode);
							}
							if (!category.equals(StringDecoder.decode(982412649342941460L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982412614983203092L), jsonEpisode).equals(StringDecoder.decode(982412559148628244L))) {
								episode.locale = RemoteConfig.getStringByPath(StringDecoder.decode(982412554853660948L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982412499019086100L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982412464659347732L), jsonEpisode).equals(StringDecoder.decode(982412374465034516L))) {
								episode.locale = RemoteConfig.getStringByPath(StringDecoder.decode(982412370170067220L), jsonEpisode);
							}
							// sessionToken tries four candidate paths in turn, so the earliest one
							// whose guard passes decides the value.
							if (!category.equals(StringDecoder.decode(982412279975754004L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982412245616015636L), jsonEpisode).equals(StringDecoder.decode(982412151126735124L))) {
								episode.sessionToken = RemoteConfig.getStringByPath(StringDecoder.decode(982412146831767828L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982412052342487316L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982412017982748948L), jsonEpisode).equals(StringDecoder.decode(982411957853206804L))) {
								episode.sessionToken = RemoteConfig.getStringByPath(StringDecoder.decode(982411953558239508L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982411893428697364L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982411859068958996L), jsonEpisode).equals(StringDecoder.decode(982411755989743892L))) {
								episode.sessionToken = RemoteConfig.getStringByPath(StringDecoder.decode(982411751694776596L), jsonEpisode);
							} else if (!category.equals(StringDecoder.decode(982411648615561492L)) && !RemoteConfig.getStringByPath(StringDecoder.decode(982411614255823124L), jsonEpisode).equals(StringDecoder.decode(982411545536346388L))) {
								episode.sessionToken = RemoteConfig.getStringByPath(StringDecoder.decode(982411541241379092L), jsonEpisode);
							} 
							episodes.add(episode);
						}
						// The whole list is replaced and then notifyDataSetChanged is called,
						// which also fires AdapterChangeObserver.onChanged.
						episodeAdapter.episodes = episodes;
						episodeAdapter.notifyDataSetChanged();
					} else {
						episodeAdapter.episodes = new ArrayList<StringConfig>();
						episodeAdapter.notifyDataSetChanged();
					}
				}
				episodeList.setVisibility(View.VISIBLE);
				topMenu.setVisibility(View.VISIBLE);
				hideSpinner();
			} catch (Exception ex) {
				DetailPanel.showToast(getApplicationContext(), getResources().getString(R.string.erro_nao_esperado));
				hideSpinner();				
			}
		}
	}	
	
	/**
	 * Registered on the adapter in onCreate and unregistered in onDestroy. onChanged runs after
	 * every notifyDataSetChanged from the load task.
	 */
	private final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public final void onChanged() {
            try {
                topMenu.getMeasuredHeight();
            } catch (Exception ex) {
            }
        }

	}	
	
	// Moves the header with the list and shows the shelf title in the menu bar once scrolled past it
	private final class ScrollListener extends RecyclerView.OnScrollListener {

       @Override
       public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {

       }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The offset is the total distance scrolled in pixels. A negative top margin of the
            // same size makes the header move up exactly as far as the list content.
            int scrollY = recyclerView.computeVerticalScrollOffset();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topMenu.getLayoutParams();
            layoutParams.topMargin = -scrollY;
            topMenu.setLayoutParams (layoutParams);
            topMenu.requestLayout();
            
            // The threshold is 80 pixels of scroll. At scrollY 120, the margin is -120 and the
            // menu shows the shelf title. At 50, it shows the decoded default again.
            if (scrollY > 80) {
            	menuTitle.setText(titleLabel.getText());
            } else {
            	menuTitle.setText(StringDecoder.decode(982554537882532116L));
            }
        }
	}		
}
