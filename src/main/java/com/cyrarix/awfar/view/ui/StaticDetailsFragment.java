/*
 * Shows a user's order statistics as four counters and a line chart. onCreateView finds the
 * counter views and styles the chart with initChart. onActivityCreated asks the view model to
 * update the statistics, then observes its LiveData. Each non-null value sets the counters and
 * draws the chart from the last list in getLastMonthOrders. drawStatistic turns each day into a
 * point at its index and installs an axis formatter that maps indexes back to day labels.
 */
package com.cyrarix.awfar.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseFragment;
import com.cyrarix.awfar.model.order_statsitic_request.LastWeek;
import com.cyrarix.awfar.viewmodel.StatisticDetailsViewModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StaticDetailsFragment extends BaseFragment {

    private View rootView;
    private StatisticDetailsViewModel viewModel;

    /**
     * Computed for each instance from its runtime class, and used as the Timber tag when the
     * observed value is null.
     */
    private final String TAG = getClass().getSimpleName();
    private LineChart chart;
    private TextView todayValue;
    private TextView weekValue;
    private TextView monthValue;
    private TextView totalValue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be assigned before initChart, which looks up the chart through it.
        rootView = inflater.inflate(R.layout.fragment_coins_details, container, false);
        todayValue = rootView.findViewById(R.id.todayValue);
        weekValue = rootView.findViewById(R.id.weekValue);
        monthValue = rootView.findViewById(R.id.monthvalue);
        totalValue = rootView.findViewById(R.id.ordervalue);
        initChart();
        return rootView;

    }

    /**
     * Hides the left axis grid and line and draws its labels in transparent color. The right axis
     * loses only its grid. X labels sit at the bottom, gray, size 14 and rotated 60 degrees.
     */
    public void initChart() {
        chart = rootView.findViewById(R.id.chart);


        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().disableGridDashedLine();
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTextColor(Color.TRANSPARENT);

        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setTextColor(Color.GRAY);
        chart.getXAxis().setTextSize(14);
        chart.getXAxis().setLabelRotationAngle(60);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(StatisticDetailsViewModel.class);
        // Requested before observing. LiveData gives a new active observer the latest value, so a
        // result set in between is not lost.
        viewModel.updateUserOrderStatic();

        viewModel.getOrderStatisticMutableLiveData().observe(getViewLifecycleOwner(),
                orderStatistic -> {
                    if (orderStatistic != null) {
                        // Concatenating with "" passes a String to setText, while a bare int there
                        // would be read as a string resource id.
                        todayValue.setText("" + orderStatistic.getTodayOrders());
                        weekValue.setText("" + orderStatistic.getWeeklyOrders());
                        monthValue.setText("" + orderStatistic.getMonthlyOrders());
                        totalValue.setText("" + orderStatistic.getTotalOrdersPrice());

                        ArrayList<String> x = new ArrayList<>();
                        ArrayList<Integer> y = new ArrayList<>();
                      try {
                          // Uses only the last inner list. With four lists it reads index 3. An
                          // empty outer list asks for index -1 and a null one throws
                          // NullPointerException. Both are caught below, leaving the counters set
                          // and the chart undrawn.
                          for (LastWeek lastWeek : orderStatistic.getLastMonthOrders()
                                  .get(orderStatistic.getLastMonthOrders().size() - 1)) {
                              x.add(lastWeek.getDay());
                              y.add(lastWeek.getOrders());
                          }

                          // x and y were filled in the same loop, so they have equal length, as
                          // drawStatistic requires.
                          drawStatistic(x, y);
                      }catch (NullPointerException | IndexOutOfBoundsException e)
                      {
                          Timber.e(e,"onActivityCreated: ");
                      }
                    } else
                        Timber.tag(TAG).v("OBSERVER IS NULL");


                });


    }

    /**
     * lables and orderCounts are parallel, and orderCounts needs at least as many items as lables.
     * Each point's x is its index: the third day is x = 2, and the formatter maps it back to
     * lables.get(2).
     */
    public void drawStatistic(ArrayList<String> lables, ArrayList<Integer> orderCounts) {
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < lables.size(); ++i) {
            // Each count is unboxed here, so a null element throws.
            entries.add(new Entry(i, orderCounts.get(i)));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setValueTextColor(Color.RED);
        dataSet.setColor(Color.BLUE);
        dataSet.setLineWidth(1);
        dataSet.setCircleColor(Color.GRAY);
        // Wraps the single data set. The red value text is set again at the LineData level.
        LineData lineData = new LineData(dataSet);
        lineData.setValueTextColor(Color.RED);

        // A new formatter replaces the old one on each draw and keeps the labels list of this
        // draw.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The cast truncates, so 2.7 shows the label at index 2. A value outside 0..size-1,
                // which the axis asks for around a single point, has no label.
                int index = (int) value;
                return index >= 0 && index < lables.size() ? lables.get(index) : "";
            }
        });


        chart.setData(lineData);
        // invalidate makes the chart redraw with the data just set.
        chart.invalidate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
