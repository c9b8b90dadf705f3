/*
 * Lists the host flavours; only WANGMENG is defined.
 */
package app.novel.ad.flavor;

/**
 * The host program the novel pages run in; its images differ per flavour.
 */
public enum HostFlavor {
    WANGMENG
}
