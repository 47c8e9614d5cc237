/*
 * Holds one geofence entry as six strings that can travel by Java serialization or through an
 * Android Parcel. Every field starts as an empty string. writeToParcel and the Parcel constructor
 * both handle the fields in the order lat, lon, radius, name, id, is_default, so a change to one
 * must be mirrored in the other. getName, getId and getIs_default turn null into an empty string,
 * while getLat, getLon and getRadius return the stored value as it is, including null.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
 * @<h1>GeofenceLatLongData</h1>  the GeofenceLatLongData  class
 * for storing a geofence location
 *
 */

public class GeofenceLatLongData implements Serializable, Parcelable {

    /**
     * The Java-serialized form stays readable only while this value is unchanged.
     */
    private static final long serialVersionUID = 359640593306630869L;
    private String lat = "";
    private String lon = "";
    private String radius = "";
    private String name = "";
    private String id = "";
    private String is_default = "";

    public String getName() {
        return checkIfNullMakeEmptyString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return checkIfNullMakeEmptyString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reached only through CREATOR. A null that writeToParcel wrote reads back as null and
     * replaces the empty-string default.
     */
    private GeofenceLatLongData(Parcel in) {
        lat = in.readString();
        lon = in.readString();
        radius = in.readString();
        name = in.readString();
        id = in.readString();
        is_default = in.readString();
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(radius);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(is_default);
    }

    public static final Parcelable.Creator<GeofenceLatLongData> CREATOR = new Parcelable.Creator<GeofenceLatLongData>() {
        @Override
        public GeofenceLatLongData createFromParcel(Parcel in) {
            return new GeofenceLatLongData(in);
        }

        @Override
        public GeofenceLatLongData[] newArray(int size) {
            return new GeofenceLatLongData[size];
        }
    };

    public String getIs_default() {
        return checkIfNullMakeEmptyString(is_default);
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * Example: after setName(null), getName() returns an empty string, not null.
     */
    private String checkIfNullMakeEmptyString(String parameter) {
        return (parameter == null) ? "" : parameter;
    }
}
