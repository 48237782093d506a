/*
 * Shows the stored flight records in a full-screen list and lets the user delete one. onCreate
 * creates the FlightDao before initView loads all rows into data, and the adapter shares that same
 * list by reference. initListener must run after initView, because it attaches handlers to the
 * views found there. Tapping a row opens a dialog with one entry; choosing it deletes the record
 * from the database, removes it from the shared list and refreshes the adapter.
 */
package melratro.vison.com.gps.flightRecord.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.activity.BActivity;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;

public class MainActivity extends BActivity {
    private ImageView backIv;
    private ListView contentLv;

    private FlightDao flightDao;

    /**
     * This is the same list object the adapter holds, so a removal here changes what the adapter
     * shows once notifyDataSetChanged runs.
     */
    private List<FlightBean> data;

    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flight_main);

        // Must exist before initView, which queries it for the rows to show.
        flightDao = new FlightDao(this);

        initView();
        initListener();
    }

    private void initView() {
        backIv = findViewById(R.id.back_tv);

        contentLv = findViewById(R.id.content_lv);
        data = flightDao.getAll();
        myAdapter = new MyAdapter(MainActivity.this, data);
        contentLv.setAdapter(myAdapter);
    }

    private void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setItems(new String[]{getString(R.string.text_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // position is captured when the row is tapped and read after the dialog
                        // choice; the dialog lists only one entry, so which is never checked.
                        FlightBean flightBean = data.get(position);
                        if (flightBean != null) {
                            // The record is deleted from the database first, then removed from the
                            // in-memory list, then the list is redrawn so the row disappears.
                            flightDao.delete(flightBean);
                            data.remove(flightBean);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Pressing back or tapping outside the dialog closes it without deleting anything.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });
    }

    /**
     * Caches the four text views of one row so that a recycled row skips the findViewById lookups.
     */
    private final class ViewHolder {
        private TextView dateTv, distanceTv, speedTv, altitudeTv;
    }

    /**
     * Reads straight from the list passed to it; the constructor stores the reference and makes no
     * copy.
     */
    private class MyAdapter extends BaseAdapter {
        private List<FlightBean> data;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<FlightBean> data) {
            this.data = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private String dateTransition(long millis) {
            // The pattern puts year/month/day on one line and hour:minute on the next, using the
            // device's default time zone.
            return new SimpleDateFormat("yyyy/MM/dd\nHH:mm").format(new Date(millis));
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // view is null when the list has no row to recycle, so a new one is inflated and
            // tagged with a fresh holder; otherwise the holder stored in the tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_flight, null);
                holder.dateTv = view.findViewById(R.id.date_tv);
                holder.distanceTv = view.findViewById(R.id.distance_tv);
                holder.speedTv = view.findViewById(R.id.speed_tv);
                holder.altitudeTv = view.findViewById(R.id.altitude_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FlightBean flightBean = data.get(i);
            holder.dateTv.setText(dateTransition(flightBean.getDate()));
            // Values are shown as stored, with "m" or "m/s" appended as the unit.
            holder.distanceTv.setText(flightBean.getDistance() + "m");
            holder.speedTv.setText(flightBean.getSpeed() + "m/s");
            holder.altitudeTv.setText(flightBean.getAltitude() + "m");

            return view;
        }
    }
}
