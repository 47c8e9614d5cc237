/*
 * Simple start, end and value triple of strings, each starting out empty rather than null.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.io.Serializable;

public class StraightLineRangeObj implements Serializable
{
	public String start;
	public String end;
	public String value;

	public StraightLineRangeObj()
	{
		start = "";
		end = "";
		value = "";
	}
}
