package melratro.vison.com.gps.flightRecord.model;

/**
 * One flight: its start time and the largest distance, altitude and horizontal speed seen during
 * it. Stored by LiteOrm in a table of its own; id is the auto-numbered key, filled in on save and
 * query.
 */
public class FlightBean {
    private long id;
    /** Start of the flight, epoch ms. */
    private long date;
    /** Metres from home. */
    private float distance;
    /** Metres. */
    private float altitude;
    /** Metres per second. */
    private float speed;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "FlightBean{id=" + id + ", date=" + date + ", distance=" + distance
                + ", altitude=" + altitude + ", speed=" + speed + "}";
    }
}
