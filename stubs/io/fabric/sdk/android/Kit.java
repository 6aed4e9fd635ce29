// Stand-in for Fabric (not served here): the kind of the kits given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
