/*
 * Stores flight records in a LiteOrm database opened once for each FlightDao instance. The list
 * screen uses it to read every stored record and to delete single ones.
 */
package melratro.vison.com.gps.flightRecord.dao;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

import melratro.vison.com.gps.flightRecord.model.FlightBean;

public class FlightDao {
    private LiteOrm liteOrm;

    public FlightDao(Context context) {
        liteOrm = LiteOrm.newCascadeInstance(context, "flight.dp");
    }

    public void save(FlightBean flightBean) {
        // A record whose altitude, distance and speed are all zero is dropped without notice, so
        // an all-zero sample never adds a row.
        if (0 != flightBean.getAltitude() || 0 != flightBean.getDistance() || 0 != flightBean.getSpeed()) {
            liteOrm.save(flightBean);
        }
    }

    public List<FlightBean> getAll() {
        return liteOrm.query(FlightBean.class);
    }

    public void deleteAll() {
        liteOrm.deleteAll(FlightBean.class);
    }

    public void delete(FlightBean flightBean) {
        liteOrm.delete(flightBean);
    }
}
