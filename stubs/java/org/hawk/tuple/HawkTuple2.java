// Stand-in for the Hawk game-server framework's pair.
package org.hawk.tuple;

public class HawkTuple2<A, B> {
	public final A first;
	public final B second;

	public HawkTuple2(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
