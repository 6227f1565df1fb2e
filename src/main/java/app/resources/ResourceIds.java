package app.resources;

/**
 * Holds a single raw integer resource id as a compile-time constant.
 */
public final class ResourceIds
{
	// Raw resource id value
	public final static int resourceId = 2131296739;
}
