/*
 * Stand-in for the 9game ad SDK's cn.sirius.nga.config.LocationProvider; the code only returns null as one.
 */
package cn.sirius.nga.config;

public interface LocationProvider {
}
