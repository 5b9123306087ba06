// Stand-in for the Hawk game-server framework's triple.
package org.hawk.tuple;

public class HawkTuple3<A, B, C> {
	public final A first;
	public final B second;
	public final C third;

	public HawkTuple3(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
