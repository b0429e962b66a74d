/*
 * Marker interface that lets every page payload be put into an Intent as a Serializable extra.
 */
package com.gavin.memedia.params;

import java.io.Serializable;

public interface Extra extends Serializable{
}
