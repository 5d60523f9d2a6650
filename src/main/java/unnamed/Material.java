package unnamed;

/**
 * What a mesh is drawn with; getAppearance gives the M3G Appearance behind it.
 */
public abstract class Material
{
    /**
     * Returns Object. Callers cast it to the M3G Appearance.
     */
    public abstract Object getAppearance();
}
