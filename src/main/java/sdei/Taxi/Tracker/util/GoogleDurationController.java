/*
 * Turns a distance-matrix JSON response into strings. init parses the text with Jackson into a
 * GoogleGetDirationDistanceMatrix held in _mDriver. The find methods and getDropoffAddress then
 * read the first row's first element, or the first destination address, from that object. Call
 * init before any reader; until a parse succeeds, each reader returns "" instead of throwing.
 */
package sdei.Taxi.Tracker.util;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class GoogleDurationController {

	private String json = "";
	private ObjectMapper objectMapper = null;
	private JsonFactory jsonFactory = null;
	private JsonParser jp = null;
	private ArrayList<GoogleGetDirationDistanceMatrix> _Tests = null;
	private GoogleGetDirationDistanceMatrix _mDriver = null;

	public GoogleDurationController() {
		objectMapper = new ObjectMapper();
		jsonFactory = new JsonFactory();

	}

	/**
	 * Parses the response into _mDriver. On a parse or I/O error the error is printed and
	 * _mDriver is left null; the find methods below then return empty values.
	 */
	public void init(String jsonstr) {
		json = jsonstr;
		// Cleared first so that a response that fails to parse cannot leave the previous result
		// readable.
		_mDriver = null;

		try {
			jp = jsonFactory.createJsonParser(json);
			_mDriver = objectMapper.readValue(jp, GoogleGetDirationDistanceMatrix.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<GoogleGetDirationDistanceMatrix> findAll() {

		return _Tests;

	}

	public String findStatus() {

		return _mDriver == null ? "" : _mDriver.getstatus();

	}

	public String findDistance() {
		String distance = "";
		try {
			// Any missing step, such as no rows, an empty elements list or a null distance, throws
			// here and is swallowed, so the result is "". Otherwise the int value becomes text, so
			// 21649 becomes "21649".
			distance = "" + _mDriver.getrows().get(0).getelements().get(0).getdistance().getvalue();
		} catch (Exception e) {
		}
		return distance;

	}

	public String findDuration() {
		String duration = "";
		try {
			// Unlike findDistance, this returns the text field, such as "21 mins", not the number.
			duration = "" + _mDriver.getrows().get(0).getelements().get(0).getduration().gettext();
		} catch (Exception e) {
		}
		return duration;

	}

	public String getDropoffAddress() {
		String dropoffAddress = "";
		try {
			if (_mDriver.get_destination_addresses() != null && _mDriver.get_destination_addresses().isEmpty() == false) {
				dropoffAddress = _mDriver.get_destination_addresses().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dropoffAddress;

	}

}
