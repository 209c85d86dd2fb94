/*
 * Dialog fragment that shows one news item, either as a full NewsResult with subject, stock code,
 * formatted date and HTML body, or as a bare HTML body string. The two newInstance factories fill
 * the fields that onCreateView reads; without them both branches are skipped and only the empty
 * layout appears. onCreateView stores the instance in the static currentInstance, which dismissMe
 * and the toolbar's back handler use to close it.
 */
package tea1.mobile.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.NewsResult;
import tea1.mobile.view.control.teaDialogFragment;

public class NewsDetailsFragment extends teaDialogFragment {
    /**
     * Set to the last instance whose view was created; dismissMe needs it to be set.
     */
    public static NewsDetailsFragment currentInstance;
    TextView detailTxt;
    private TextView headerTxt;
    private TextView newsDate;
    private TextView newsStock;
    NewsResult newsItem;
    String type;
    String newsItemDetails;
    private View newsItemView;

    Button backBtn;
    boolean isBack = true;
    /**
     * Output format for dates shown to the user, in the app's locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", User.UserLocal);

    public static NewsDetailsFragment newInstance(NewsResult pn,String _type) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.newsItemDetails = pn.getBody();
        fragment.isBack=true;
        fragment.type=_type;
        fragment.newsItem=pn;
        return fragment;
    }

    public static NewsDetailsFragment newInstance(String newsbody) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.newsItemDetails = newsbody;
        fragment.isBack=false;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        newsItemView = inflater.inflate(tea.mobile.view.publish.R.layout.fragment_newsitem_detail, container, false);
        currentInstance = this;
        final Toolbar toolbar = (Toolbar) newsItemView.findViewById(R.id.dialogToolBar);
        toolbar.setTitle( getString(R.string.NewsDetails));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back makes the news page both the current and the previous fragment. It
                // also copies the list's filter type into NewsListFragment.savedType, using 0 when
                // no list instance exists.
                MainActivity.prevCurrentFragment = R.id.getNews;
                MainActivity.currentFragment = R.id.getNews;
                MainActivity.currentInstance.setActivityTilte(getString(R.string.News));
                NewsListFragment.savedType =NewsListFragment.currentInstance!=null?NewsListFragment.currentInstance.type:0 ;
                // dismissMe closes currentInstance, which is normally this fragment, and the next
                // line dismisses this one directly.
                NewsDetailsFragment.dismissMe();
                NewsDetailsFragment.this.dismiss();
            }
        });

        headerTxt = (TextView) newsItemView.findViewById(R.id.newsitem_header);
        detailTxt = (TextView) newsItemView.findViewById(R.id.newsitem_detail);
        newsDate = (TextView) newsItemView.findViewById(R.id.dateText);
        newsStock=(TextView)newsItemView.findViewById(R.id.stock);
        if (newsItem != null) {

            headerTxt.setText(newsItem.getSubject());
            // A missing body is stored back as empty text before it reaches Html.fromHtml.
            if (newsItem.getBody() == null)newsItem.setBody("");
            detailTxt.setText(Html.fromHtml(newsItem.getBody()));
            newsStock.setText(newsItem.getStockCode());

            // Incoming dates carry a time as dd-MM-yyyy HH:mm:ss with English digits. Reformatting
            // with sdf drops the time and keeps day-month-year in the user's locale.
            SimpleDateFormat sdf_input = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("en"));
            try {
                newsDate.setText(sdf.format(sdf_input.parse(newsItem.getNewsDate())));
            } catch (ParseException e) {
                e.printStackTrace();
                // If the server text does not match that pattern, it is shown unchanged.
                newsDate.setText(newsItem.getNewsDate());
            }
        } else if (newsItemDetails != null) {
            // Body-only instances leave the header, date and stock views untouched.
            detailTxt.setText(Html.fromHtml(newsItemDetails));
        }
        MainActivity main = (MainActivity) getActivity();
        return newsItemView;
    }



    public static void dismissMe() {
        currentInstance.dismiss();
    }
}
