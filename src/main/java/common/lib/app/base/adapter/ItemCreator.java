package common.lib.app.base.adapter;

import c.n.a.a.i.HttpLoadModel;

/**
 * The load model under the name HeaderAndFooterWrapper.replaceItems takes.
 */
public class ItemCreator<T> extends HttpLoadModel<T> {
}
