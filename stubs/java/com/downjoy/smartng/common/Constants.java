/* Stand-in for the platform's common library (com.downjoy.smartng.common), which no registry serves:
 * the constants interface that ClientUtil implements. ClientUtil reads none of its members. */
package com.downjoy.smartng.common;

public interface Constants {
}
