// Stand-in for the Facebook SDK's FacebookCallback: the share stand-in never calls back, so it has no members.
package com.facebook;

/** Receives the outcome of a Facebook request. */
public interface FacebookCallback<RESULT> {
}
