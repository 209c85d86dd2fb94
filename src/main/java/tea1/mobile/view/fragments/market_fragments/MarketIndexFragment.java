/*
 * Shows market indexes both as a list and as a two-column box grid backed by one shared list,
 * loads them once from the server, merges live updates into them and lets the user drag to
 * reorder. Both adapters hold the same indexes instance, so every change mutates it in place and
 * notifies both. Static members let other code push updates, read the symbol order and switch
 * views without holding a reference to the fragment. Tapping a box toggles a line chart for that
 * symbol, and a drag renumbers every item's order and puts the activity toolbar into save mode.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Fragment;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.EGCChartUtil;
import tea1.mobile.TeaUtil.ItemOffsetDecoration;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.MarketIndexBoxesRecyclerViewAdapter;
import tea1.mobile.view.adapter.MarketIndexRecyclerViewAdapter;

public class MarketIndexFragment extends Fragment implements MarketIndexBoxesRecyclerViewAdapter.BoxInteractionListner{
    /**
     * Position whose chart is shown, or -1 when none is. It is static, so onCreateView and
     * toggleBoxList reset it for each new view.
     */
    private static int chartIndex = -1;
    LineChart chart;
   RecyclerView recyclerView;
    View rootView;
    List<MarketIndexResponse> indexes;
 MarketIndexRecyclerViewAdapter listAdapter;
 /**
  * getOrderString and toggleBoxList read this without a null check, so they need a created view
  * first; refresh checks it.
  */
 static MarketIndexFragment currentInstance;
private RecyclerView boxesRecyclerView;
private MarketIndexBoxesRecyclerViewAdapter gridAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_index, container, false);
        currentInstance = this;
        chart = rootView.findViewById(R.id.chart);
        EGCChartUtil.initLineChart(chart);
        chartIndex=-1;
        recyclerView = rootView.findViewById(R.id.indexesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // One list backs both adapters. It is only cleared and refilled, never reassigned, so both
        // adapters keep seeing the same data.
        indexes = new ArrayList<>();
        listAdapter = new MarketIndexRecyclerViewAdapter(getActivity(),indexes);
        recyclerView.setAdapter(listAdapter);
        gridAdapter = new MarketIndexBoxesRecyclerViewAdapter(getActivity(),indexes,this);
        boxesRecyclerView = rootView.findViewById(R.id.indexesGrid);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.itemSpace);
        boxesRecyclerView.addItemDecoration(itemOffsetDecoration);
        // The first box spans both columns and the rest take one each. With five items, item 0
        // fills row one, items 1 and 2 share row two, and items 3 and 4 share row three.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        boxesRecyclerView.setLayoutManager(manager);
        boxesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        boxesRecyclerView.setAdapter(gridAdapter);
        // View types 1 and 2 are never kept in the recycled pool, so their holders are created
        // fresh rather than reused.
        boxesRecyclerView.getRecycledViewPool().setMaxRecycledViews(2,0);
        boxesRecyclerView.getRecycledViewPool().setMaxRecycledViews(1,0);
        try {
            Retro.callRetrofitMarketIndex(new NetworkResponse<List<MarketIndexResponse>>() {
                @Override
                public void onSuccess(List<MarketIndexResponse> response) {
                    // Clearing and copying into the existing list, instead of assigning response,
                    // keeps the adapters' shared reference valid. An empty reply leaves both views
                    // empty.
                    indexes.clear();
                    Log.d("MarketIndexTag","result size: " + response.size());
                    if(response.size() > 0)
                        Log.d("MarketIndexTag","result size: " + response.get(0).toString());
                    for(int i = 0;i<response.size();i++){
                        indexes.add(response.get(i));
                    }

                listAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {

                }

            });
        } catch (CertificateException e) {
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
        // Each view gets its own callback bound to its adapter, and onMove uses that adapter to
        // tell which view was dragged. touchHelper is then reassigned to the grid helper; the list
        // helper stays attached to its RecyclerView.
        callback1 = new SimpleItemTouchHelperCallback(listAdapter);
         touchHelper = new ItemTouchHelper(callback1);
         touchHelper.attachToRecyclerView(recyclerView);


         callback = new SimpleItemTouchHelperCallback(gridAdapter);
         touchHelper = new ItemTouchHelper(callback);
         touchHelper.attachToRecyclerView(boxesRecyclerView);
        return rootView;
    }

    private ItemTouchHelper touchHelper;

    private ItemTouchHelper.Callback callback;
    private SimpleItemTouchHelperCallback callback1;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Merges a pushed update into the live list on the UI thread. An item with a known
     * symbol keeps its old value, diff and percentage as the previous ones, takes the new ones and
     * is marked changed. An unknown symbol is appended. The merge and the adapter notification
     * run only while an activity is attached.
     */
    public static void  refresh(List<MarketIndexResponse> response ){

        Log.d("MarketIndexTag","refreshing");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Skips the merge when no fragment view exists or it has no activity. The worker
                // only posts to the UI thread, where the list the adapters draw from is changed.
                if(currentInstance==null||currentInstance.getActivity()==null) return;
                currentInstance.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                boolean found;
                for (int i = 0; i < response.size(); i++) {
                    MarketIndexResponse newItem = response.get(i);
                    found=false;
                    for (MarketIndexResponse oldItem :
                            currentInstance.indexes) {

                        // Matching is by symbol with no early exit, so every stored entry with
                        // that symbol is updated. For example, stored VAL 100 and pushed VAL 105
                        // leave PrevVAL 100, VAL 105 and changed set to true.
                        if (newItem.getSYMBOL().equals(oldItem.getSYMBOL())){
                            found = true;
                            oldItem.setPrevVAL(oldItem.getVAL());
                            oldItem.setPrevDIFF(oldItem.getDIFF());
                            oldItem.setPrevPERCENTAGE(oldItem.getPERCENTAGE());
                            oldItem.setVAL(newItem.getVAL());
                            oldItem.setDIFF(newItem.getDIFF());
                            oldItem.setPERCENTAGE(newItem.getPERCENTAGE());
                            oldItem.setChanged(true);
                        }
                    }
                    if (!found) {
                        currentInstance.indexes.add(newItem);

                    }


                }

                        currentInstance.listAdapter.notifyDataSetChanged();
                        currentInstance.gridAdapter.notifyDataSetChanged();
                    }
                });

            }
        });

        worker.start();


    }
     /**
      * Joins the symbols in current list order with commas and drops the trailing one, so A, B, C
      * gives "A,B,C". With no indexes the substring end would be -1 and it throws, so it needs a
      * loaded list.
      */
     public static String getOrderString(){
        String result = "";
        for (MarketIndexResponse marketIndexResponse: currentInstance.indexes){
            result+= marketIndexResponse.getSYMBOL()+",";
        }
        return result.substring(0,result.length()-1);
    }

    /**
     * true shows the box grid; false shows the list and hides the chart. Either way any chart
     * selection is cleared: chartIndex and both adapters' drawingIndex go to -1, and both views
     * redraw.
     */
    public static void toggleBoxList(boolean boxes){
        if(User.IsXlarge){
            if(boxes){currentInstance.boxesRecyclerView.setVisibility(View.VISIBLE);
                currentInstance.recyclerView.setVisibility(View.GONE);}
            else {currentInstance.boxesRecyclerView.setVisibility(View.GONE);
                currentInstance.recyclerView.setVisibility(View.VISIBLE);
                currentInstance.chart.setVisibility(View.GONE);
            }

        }
        else {
            if (boxes) {
                currentInstance.boxesRecyclerView.setVisibility(View.VISIBLE);
                currentInstance.recyclerView.setVisibility(View.GONE);
            } else {
                currentInstance.boxesRecyclerView.setVisibility(View.GONE);
                currentInstance.recyclerView.setVisibility(View.VISIBLE);
                currentInstance.chart.setVisibility(View.GONE);
            }
        }
        chartIndex=-1;
        currentInstance.listAdapter.drawingIndex = -1;
        currentInstance.gridAdapter.drawingIndex = -1;
        currentInstance.listAdapter.notifyDataSetChanged();
        currentInstance.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void selected(int position) {
        if(MarketIndexFragment.chartIndex>-1){
            MarketIndexFragment.chartIndex=-1;
            chart.setVisibility(View.GONE);
        }else {
            MarketIndexFragment.chartIndex=position;
            chart.setVisibility(View.VISIBLE);
            EGCChartUtil.setChartData(indexes.get(position).getSYMBOL(), chart, getActivity());
        }
    }

    /**
     * An inner class, so it can reach the fragment's adapters, indexes and activity.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final RecyclerView.Adapter mAdapter;
        public SimpleItemTouchHelperCallback(RecyclerView.Adapter adapter) {

            mAdapter = adapter;
        }
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Holders of type 2 can neither be dragged nor swiped, and other types drag in all
            // four directions. Swipe flags are zero for every type, so items are only dragged and
            // onSwiped is never reached.
            final int dragFlags;
            final int swipeFlags;
            // items of view type 2 cannot be moved
             if (viewHolder.getItemViewType() == 2) {
                dragFlags = 0;
                swipeFlags = 0;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * The dragged view's adapter moves the item, then the other view is fully redrawn so both
         * show the same order. Every item's order is then set to its index in indexes, so four
         * items get 0 to 3 in list order, and the toolbar enters save mode. Returning true tells
         * ItemTouchHelper the move was accepted.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if(mAdapter instanceof MarketIndexBoxesRecyclerViewAdapter) {
                // Notify the adapter of the move
                ((MarketIndexBoxesRecyclerViewAdapter) mAdapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

                listAdapter.notifyDataSetChanged();
                // A grid move clears the moving flags of both adapter classes; a list move clears
                // only the list adapter's flag.
                MarketIndexBoxesRecyclerViewAdapter.isMovingBegin = false;
                MarketIndexRecyclerViewAdapter.isMovingBegin = false;
                    for (int i=0;i<indexes.size();i++){
                        indexes.get(i).setOrder(i);
                    }
                ((MainActivity)getActivity()).setToolBarForSave(true,false);


                return true;
            }else if(mAdapter instanceof MarketIndexRecyclerViewAdapter){

                ((MarketIndexRecyclerViewAdapter)mAdapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                gridAdapter.notifyDataSetChanged();
                MarketIndexRecyclerViewAdapter.isMovingBegin = false;
                for (int i=0;i<indexes.size();i++){
                    indexes.get(i).setOrder(i);
                }
                ((MainActivity)getActivity()).setToolBarForSave(true,false);
            }
            return true;

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
