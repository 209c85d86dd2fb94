/*
 * Shows top-stock boxes in a RecyclerView, each with the last price, a code, the change percent,
 * the value and the change, and opens a quotes screen when a box is tapped. The adapter reads its
 * rows from the TopStocksResponse it was given. Each Holder registers itself as property-change
 * listener on four of its text views, so a value update flashes an up or down background for three
 * seconds. A tap first looks the stock up in User.watchListResults. If it is not there, the stock
 * is fetched through Retro and the PricesHub feed matching the type is subscribed before a
 * QuotesFragment opens.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.TopStockType;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.control.GeneralTeaTextView;

public class TopStocksBoxAdapter extends RecyclerView.Adapter {
    /**
     * Set on each bind from the item's changed flag and passed to bindValues; true means the item
     * had no pending change.
     */
    private boolean firstLoad = true;
    boolean shouldUseVal;
    TopStocksResponse stocks;
    /**
     * Every row reports this single view type.
     */
    public static int ITEMTYPE = 1;
    Activity context;
    /**
     * Top-stock category as a one-based number, compared with TopStockType ordinals plus one and
     * passed on to the fetch and to the quotes fragment.
     */
    int type;

    public TopStocksBoxAdapter(TopStocksResponse stocks, Activity context, boolean shouldUseVal, int type) {
        this.stocks = stocks;
        this.context = context;
        this.shouldUseVal = shouldUseVal;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_stocks_item, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The changed flag is consumed here. A changed item binds once with firstLoad false and
        // its flag is cleared, so the next bind of the same item gets true unless the data marks
        // it changed again.
        if (stocks.getInfoList().get(position).isChanged()) {
            firstLoad = false;
            stocks.getInfoList().get(position).setChanged(false);
        } else {
            firstLoad = true;
        }
        ((Holder) holder).bindValues(stocks.getInfoList().get(position), firstLoad, context);

        ((Holder) holder).view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean found = false;
                // A watch-list entry matches when its getStockisin value equals the item's SN. The
                // first match opens the quotes fragment with that entry and ends the search.
                for (WatchListResult wl : User.watchListResults) {
                    if (wl.getStockisin().equals(stocks.getInfoList().get(position).getSN())) {
                        found = true;
                        FragmentManager FM = context.getFragmentManager();
                        QuotesFragment deposite2F = QuotesFragment.newInstance(wl);
                        FragmentTransaction fragmentTransaction = FM.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The fragment is added over the activity content rather than replacing
                        // it, and is put on the back stack so Back removes it.
                        fragmentTransaction.add(android.R.id.content, deposite2F).addToBackStack(null).commit();
                        // These two static updates follow each fragment opened, both here and on
                        // the fetch path below.
                        QuotesFragment.count++;
                        MainActivity.prevCurrentFragment = R.id.getTopStocks;
                        break;
                    }
                }
                // Stock is not in the watch list: fetch it and subscribe to the matching quotes feed
                if (!found) {
                    try {
                        Retro.callRetrofitGetTopByStock(new NetworkResponse<WatchListResult>() {
                            @Override
                            public void onSuccess(WatchListResult result) {
                                // The type is compared with each enum ordinal plus one, so the
                                // constant with ordinal 0 corresponds to type 1. A type matching
                                // none of the three sends no subscription but still opens the
                                // fragment.
                                if (type == TopStockType.gainer.ordinal() + 1) {
                                    SignalRService.sendMessage(HubType.PricesHub, "subscripe", "topgainersquotes");
                                    Log.d("Subsripe", "subscripe topgainersquotes");
                                } else if(type == TopStockType.losers.ordinal() + 1) {
                                    SignalRService.sendMessage(HubType.PricesHub, "subscripe", "toplosersquotes");
                                    Log.d("Subsripe", "subscripe toplosersquotes");
                                } else if(type == TopStockType.byvalue.ordinal() + 1) {
                                    SignalRService.sendMessage(HubType.PricesHub, "subscripe", "topbyvaluequotes");
                                    Log.d("Subsripe", "subscripe topbyvaluequotes");
                                }
                                FragmentManager FM = context.getFragmentManager();
                                // This fragment is built from the fetched result together with
                                // false and the type, unlike the watch-list path, which passes
                                // only the entry.
                                QuotesFragment deposite2F = QuotesFragment.newInstance(result, false, type);
                                FragmentTransaction fragmentTransaction = FM.beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                fragmentTransaction.add(android.R.id.content, deposite2F).addToBackStack(null).commit();
                                QuotesFragment.count++;
                                MainActivity.prevCurrentFragment = R.id.getTopStocks;
                            }

                            @Override
                            public void onFailure(String error) {
                                // A failed fetch is only logged and no fragment opens.
                                Log.e("GetTopByStock", error);
                            }
                        }, type, stocks.getInfoList().get(position).getSN());
                    } catch (CertificateException e) {
                        // The checked exceptions declared by the Retro call are each printed and
                        // swallowed, so a failure there also leaves the tap without effect.
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stocks.getInfoList().size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from each stock's stid, so they follow the stock rather than its position.
        return stocks.getInfoList().get(position).getStid();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEMTYPE;
    }

    public class Holder extends RecyclerView.ViewHolder implements PropertyChangeListener {

        public View view;
        ConstraintLayout boxLayout;
        GeneralTeaTextView middle, topLeft, topRight, bottomLeft, bottomRight;

        public Holder(View view) {
            super(view);
            this.view = view;
            boxLayout = view.findViewById(R.id.boxLayout);
            middle = view.findViewById(R.id.MiddleVal);
            middle.setNumeric(true);
            topLeft = view.findViewById(R.id.TopLeftVal);
            topRight = view.findViewById(R.id.TopRightVal);
            topRight.setTwoDigit(true);
            topRight.setHasPercentage(true);
            bottomLeft = view.findViewById(R.id.BottomLeftVal);
            bottomLeft.setNumeric(true);
            bottomRight = view.findViewById(R.id.BottomRightVal);
            bottomRight.setNumeric(true);

            // Removing all listeners first leaves this holder as the only listener on each view,
            // so each change reaches one holder. topLeft is not registered, so its changes are
            // never highlighted.
            middle.removeAllPropertyChangeListeners();
            middle.addPropertyChangeListener(this);
            topRight.removeAllPropertyChangeListeners();
            topRight.addPropertyChangeListener(this);
            bottomLeft.removeAllPropertyChangeListeners();
            bottomLeft.addPropertyChangeListener(this);
            bottomRight.removeAllPropertyChangeListeners();
            bottomRight.addPropertyChangeListener(this);
        }

        public void bindValues(TopStocksInfo topStocksInfo, boolean isFirstLoad, Activity activity) {
            middle.setText(topStocksInfo.getLST());
            topLeft.setText(topStocksInfo.getRC());
            topRight.setText(topStocksInfo.getCHP());
            DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            format.applyPattern("#,##0.00%;-#,##0.00%");
            bottomLeft.setText(String.valueOf(topStocksInfo.getVAL()));
            bottomRight.setText(topStocksInfo.getCH());

            // CHP must parse as a double. For example, "-1.25" gives a red border and downColor,
            // "0.80" a green border and upColor, and "0" the grey border with the theme text
            // color.
            if (Double.parseDouble(topStocksInfo.getCHP()) < 0) {
                boxLayout.setBackgroundResource(R.drawable.borderred);
                topRight.setTextColor(topRight.getResources().getColor(R.color.downColor));
            } else if (Double.parseDouble(topStocksInfo.getCHP()) > 0) {
                boxLayout.setBackgroundResource(R.drawable.bordergreen);
                topRight.setTextColor(topRight.getResources().getColor(R.color.upColor));
            } else {
                topRight.setTextColor(Utils.getAttributeColor(topRight.getContext(), R.attr.TextCustomColor));
                boxLayout.setBackgroundResource(R.drawable.bordergrey);
            }
        }

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            // Only events from a GeneralTeaTextView are handled. Both the old and the new value
            // must parse as doubles; otherwise the exception is printed and no highlight or timer
            // is set.
            if (event.getSource() instanceof GeneralTeaTextView) {
                final GeneralTeaTextView temp = (GeneralTeaTextView) event.getSource();
                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                try {
                    final double newValue = Double.parseDouble(event.getNewValue().toString());
                    double oldValue = Double.parseDouble(event.getOldValue().toString());
                    temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));

                    // Equal values leave the current background as it is, though the reset timer
                    // below still starts.
                    if (newValue > oldValue) {
                        temp.setBackgroundResource(R.drawable.up_background);
                    } else if (newValue < oldValue) {
                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    // Clear the highlight after a few seconds, unless a newer change replaced this timer
                    CountDownTimer cd = new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                        }

                        public void onFinish() {
                            // Each change stores its timer on the view, so when two changes arrive
                            // close together, only the later timer's onFinish resets the view and
                            // the earlier one does nothing.
                            if (temp.getTimer() == this) {
                                temp.setBackgroundResource(R.drawable.transparent_background);
                                // After the flash, the change-percent view takes a color from the
                                // sign of the new value, so -0.5 ends in downColor. The other
                                // views return to the theme text color.
                                if (((GeneralTeaTextView) event.getSource()).getId() == R.id.TopRightVal) {
                                    if (newValue < 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else if (newValue > 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                    } else {
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                } else
                                    temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                            }
                        }
                    };
                    // The timer is stored on the view before it starts, and that stored timer is
                    // what the identity check in onFinish compares against.
                    temp.setTimer(cd);
                    cd.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
