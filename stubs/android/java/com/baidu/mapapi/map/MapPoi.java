// Stand-in for the Baidu map SDK's MapPoi (the SDK is not served; see README).
package com.baidu.mapapi.map;

/** A named place the user tapped on the base map (the stand-in's base map has none). */
public final class MapPoi {
}
