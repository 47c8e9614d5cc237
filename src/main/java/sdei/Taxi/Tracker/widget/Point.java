/*
 * Package-private float coordinate pair, printed as "x, y".
 */
package sdei.Taxi.Tracker.widget;

class Point {
	float x, y;

	@Override
	public String toString() {
		return x + ", " + y;
	}
}
