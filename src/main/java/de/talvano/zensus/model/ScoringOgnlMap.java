/*
 * A HashMap that also carries public rounding and comparison helpers, so expressions evaluated
 * against the map object can call them. The two-argument forms snap a value to a multiple of the
 * second argument.
 */
package de.talvano.zensus.model;

import de.talvano.common.annotation.Keep;
import de.talvano.common.annotation.KeepPublicClassMembers;

import java.util.HashMap;

@Keep @KeepPublicClassMembers
public class ScoringOgnlMap extends HashMap {
	
	public double max(double a, double b){
		return Math.max(a, b);
	}
	
	public double min(double a,double b){
		return Math.min(a,b);
	}
	
	//========== floor =========
	public double floor(double a){
		return Math.floor(a);
	}
	
	public double floor(double a,double b){
		// Rounds down to a multiple of b, e.g. floor(7, 5) = floor(1.4) * 5 = 5; a b of zero
		// yields NaN.
		return Math.floor(a/b)*b;
	}
	
	//========= ceil ===========
	
	public double ceil(double a){
		return Math.ceil(a);
	}
	
	//rounds a up to a multiple of b: ceil(a/b)*b
	
	public double ceil(double a,double b){
		return Math.ceil(a/b)*b;
	}
	
	//====== round =======
	
	public long round(double a){
		return Math.round(a);
	}
	
	public double round(double a,double b){
		// Snaps to the nearest multiple of b, e.g. round(12, 5) = round(2.4) * 5 = 10; the long
		// from Math.round is widened to double.
		return Math.round(a/b)*b;
	}
	
}
