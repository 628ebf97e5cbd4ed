/*
 * Shows frequently asked questions as expandable panels. onCreateView sets up the top bar, the
 * drawer and search buttons, and a RecyclerView backed by FaqAdapter; then, when RemoteConfig
 * reports a connection, it shows the spinner and starts FaqLoadTask. The task fetches a JSON array
 * over HTTP on a background thread. Its onPostExecute maps each element to a FaqItem, appends the
 * items to the adapter and refreshes the list, or shows an error toast when the fetch returned
 * null. The adapter puts every bound panel into one ExpansionLayoutCollection so that only one
 * answer is open at a time, and PanelStateListener restyles each card as it opens or closes.
 */
package app.palco.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.ArrayList;

import ads.DetailPanel;
import ads.RemoteConfig;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

import pt.rtp.palco.MainActivity;
import pt.rtp.palco.R;
import pt.rtp.palco.SearchActivity;

public class FaqFragment extends BaseConnectivityFragment {

    public RecyclerView recyclerView;
    /**
     * The adapter is kept as a field so FaqLoadTask can append items to it and notify the list.
     */
    public FaqAdapter adapter;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_perguntas_frequentes, container, false);

        //ids
        bindViews(v);
        ImageButton menuSide = v.findViewById(R.id.menu_side);
        ImageButton menuSearch = v.findViewById(R.id.menu_search);
        RelativeLayout menuContainer = v.findViewById(R.id.menu_container);
        recyclerView = v.findViewById(R.id.accordion);

        //layout sizes
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
        // The sizing is the same as on the about screen: the status bar height plus dpToPx(44).
        params.height = RemoteConfig.getStatusBarHeight(getActivity()) + (int) RemoteConfig.dpToPx(44);
        menuContainer.setLayoutParams(params);

        //set adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new FaqAdapter();
        recyclerView.setAdapter(adapter);

        //listeners
        menuSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        menuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // load content
        if(RemoteConfig.isConnected(getActivity().getApplicationContext())){
            // Loading starts only when there is a connection; offline, the spinner is not shown
            // and the list stays empty.
            showSpinner();
            new FaqLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }

        return v;
    }

    @Override
    public final void onDestroyView(){
        super.onDestroyView();
        unregisterReceivers();
    }

    @Override
    public final void onResume(){
        super.onResume();
        Bundle bundle = new Bundle();
        // This follows the same analytics-on-resume pattern as the about screen, so the host must
        // be MainActivity for the cast to succeed.
        bundle.putString(StringDecoder.a(982566563790960916L), StringDecoder.a(982566512251353364L));
        bundle.putString(StringDecoder.a(982566490776516884L), StringDecoder.a(982566434941942036L));
        ((MainActivity)getActivity()).analytics.logEvent(StringDecoder.a(982566391992269076L), bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_text_color));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The adapter is static, so it holds no reference to the fragment. Its items list is filled
     * from outside by FaqLoadTask, which must call notifyDataSetChanged after appending.
     */
    public final static class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder>{
        public final ArrayList<FaqItem> items = new ArrayList<>();
        public final ExpansionLayoutCollection expansionGroup = new ExpansionLayoutCollection();

        public FaqAdapter(){
            // With openOnlyOne set, expanding a panel in the group collapses any other panel that
            // is open in it.
            expansionGroup.openOnlyOne(true);
        }

        @Override
        public final FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FaqViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_perguntas_frequents_content, parent, false));
        }

        @Override
        public final void onBindViewHolder(FaqViewHolder holder, int position) {
            FaqItem faqItem = items.get(position);
            ExpansionLayout expansionLayout = holder.expansionLayout;
            // Recycled holders may come back expanded, so each bind first collapses the panel,
            // with false turning off the animation.
            expansionLayout.collapse(false);
            // A new listener is attached on each bind; it keeps this holder and restyles its card
            // on expand or collapse.
            PanelStateListener stateListener = new PanelStateListener(holder);
            expansionLayout.addListener(stateListener);
            holder.questionView.setText(faqItem.question);
            // Answers are parsed as HTML. The flag form of fromHtml exists from API 24, and older
            // versions use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                holder.answerView.setText(Html.fromHtml(faqItem.answer, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.answerView.setText(Html.fromHtml(faqItem.answer));
            }
            ExpansionLayoutCollection group = expansionGroup;
            ExpansionLayout child = holder.expansionLayout;
            // Adding the bound layout to the shared group lets openOnlyOne act across all the rows
            // that have been bound.
            group.add(child);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * The holder looks up the expansion panel, the question and answer text views, and the
         * card container that PanelStateListener restyles.
         */
        public static final class FaqViewHolder extends RecyclerView.ViewHolder{
            public final ExpansionLayout expansionLayout;
            public final TextView questionView;
            public final TextView answerView;
            public final LinearLayout cardContainer;

            public FaqViewHolder(View view){
                super(view);
                expansionLayout = view.findViewById(R.id.expansionLayout);
                questionView = view.findViewById(R.id.pergunta);
                answerView = view.findViewById(R.id.resposta);
                cardContainer = view.findViewById(R.id.pr_card_view_container);
            }
        }
    }


    /**
     * This is an inner class so that onPostExecute can reach adapter, getActivity and the spinner
     * methods.
     */
    public final class FaqLoadTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        public final JSONArray doInBackground(final Void... params) {

            JSONArray content;

            try {
                Request.Builder rb = new Request.Builder();
                rb.url(StringDecoder.a(982592170385979668L));
                Request request = rb.build();
                // The call runs synchronously on the worker thread through the Firebase
                // Performance OkHttp wrapper, which records the request; RemoteConfig.httpClient
                // supplies the client.
                Response response = FirebasePerfOkHttpClient.execute(RemoteConfig.httpClient.newCall(request));

                // The whole body is read into a string before parsing; a body that is not a JSON
                // array makes the JSONArray constructor throw, and the catch then returns null.
                String body = response.body().string();

                if(response.isSuccessful()) response.close();

                content = new JSONArray(body);

            } catch (Exception e) {
                // A null result tells onPostExecute to show the error toast instead of filling the
                // list; the exception message is logged only when it is present.
                content = null;
                if (e.getMessage() != null)Log.e(StringDecoder.a(982591925572843796L), e.getMessage());
            }
            return content;
        }

        @Override
        public final void onPostExecute(final JSONArray content) {
            try {
                if(content != null){
                    ArrayList<FaqItem> faqItems = new ArrayList<>();
                    JSONObject temp;
                    // Each element must be an object, or getJSONObject throws. Items are collected
                    // in a local list and added only after the loop, so with an array of 3 and one
                    // bad entry the catch runs and nothing is added.
                    for(int i=0; i< content.length(); i++ ){
                        temp = content.getJSONObject(i);
                        // The question and then the answer are read with
                        // RemoteConfig.getStringByPath under two decoded paths, in the same order
                        // as the FaqItem constructor's parameters.
                        FaqItem item = new FaqItem(
                                RemoteConfig.getStringByPath(StringDecoder.a(982592247695390996L), temp),
                                RemoteConfig.getStringByPath(StringDecoder.a(982592209040685332L), temp)
                        );
                        faqItems.add(item);
                    }
                    // update list adapter data
                    adapter.items.addAll(faqItems);
                    // The new items are appended to whatever the adapter already holds, and
                    // notifyDataSetChanged then rebinds every row.
                    adapter.notifyDataSetChanged();
                }else{
                    DetailPanel.showToast(getActivity().getApplicationContext(), getString(R.string.erro_nao_esperado));
                }
                hideSpinner();
            } catch (final Exception e) {
                // The toast is attempted only while the fragment still has an activity, and the
                // spinner is hidden on both the success and the failure path.
                if (getActivity() != null) DetailPanel.showToast(getActivity(), getString(R.string.erro_nao_esperado));
                hideSpinner();
            }
        }
    }
    
    /**
     * FaqItem holds one question and its HTML answer; the constructor overwrites the StringDecoder
     * defaults on the fields.
     */
    public static final class FaqItem{
        public String question = StringDecoder.a(982562376197847316L), answer = StringDecoder.a(982562371902880020L);

        public FaqItem(final String q, final String a){
            question = q;
            answer = a;
        }
    }
}
