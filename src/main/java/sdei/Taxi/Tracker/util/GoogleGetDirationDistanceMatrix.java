/*
 * Maps a distance-matrix JSON response onto plain Java objects for Jackson. The top level holds
 * status, destination_addresses and rows; each row holds elements, and each element holds a
 * distance and a duration, both with text and value. GoogleDurationController reads
 * rows[0].elements[0] and destination_addresses[0] from it. The fields carry a leading underscore,
 * so each @JsonProperty ties a field to its JSON key.
 */
package sdei.Taxi.Tracker.util;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Top-level keys not mapped here are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGetDirationDistanceMatrix {

    @JsonProperty("status")
    private String _status;
    /**
     * Starts as an empty list, so a response without rows gives an empty list rather than null;
     * the get(0) calls in GoogleDurationController then throw and yield "".
     */
    @JsonProperty("rows")
    private ArrayList<rows> _rows = new ArrayList<>();
    /**
     * Also empty by default; getDropoffAddress checks for null and for empty before taking the
     * first entry.
     */
    @JsonProperty("destination_addresses")
    private ArrayList<String> _destination_addresses = new ArrayList<>();


    public ArrayList<rows> getrows() {
        return _rows;
    }

    public String getstatus() {
        return _status;
    }

    public void setrows(ArrayList<rows> rows) {
        this._rows = rows;
    }

    public void setstatus(String vstatus) {
        this._status = vstatus;
    }

    public ArrayList<String> get_destination_addresses() {
        return _destination_addresses;
    }

    public void set_destination_addresses(ArrayList<String> _destination_addresses) {
        this._destination_addresses = _destination_addresses;
    }

    /*
        "rows" : [
	{
	  "elements" : [
		{
		  "distance" : {
			"text" : "21,6 km",
			"value" : 21649
		  },
		  "duration" : {
			"text" : "21 mins",
			"value" : 1313
		  }
		}
	  ]
	}
  ],
  }
   */

    public static class rows {

        /**
         * Empty by default, like the top-level lists.
         */
        @JsonProperty("elements")
        private ArrayList<elements> _elements = new ArrayList<>();

        public ArrayList<elements> getelements() {
            return _elements;
        }

        public void setelements(ArrayList<elements> elements) {
            this._elements = elements;
        }

        /**
         * Keys inside an element other than distance and duration are ignored.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class elements {
            @JsonProperty("distance")
            private distance _distance;
            @JsonProperty("duration")
            private duration _duration;

            public distance getdistance() {
                return _distance;
            }

            public duration getduration() {
                return _duration;
            }

            public void setduration(duration duration) {
                this._duration = duration;
            }

            public void setdistance(distance testCases) {
                this._distance = testCases;
            }

            public static class distance {
                @JsonProperty("text")
                private String _text;
                /**
                 * A primitive int, so a distance without a value reads as 0.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;
                }

                /**
                 * findDistance turns this number into its string result.
                 */
                public int getvalue() {
                    return _value;
                }

                public void settext(String text) {
                    this._text = text;
                }

                public void setvalue(int value) {
                    this._value = value;
                }
            }

            public static class duration {
                @JsonProperty("text")
                private String _text;
                /**
                 * Also an int that defaults to 0; findDuration reads the text field, not this one.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;
                }

                public int getvalue() {
                    return _value;
                }

                public void settext(String text) {
                    this._text = text;
                }

                public void setvalue(int value) {
                    this._value = value;
                }
            }

        }
    }

}
