/*
 * Contract for rows that show list loading progress through five states.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

public interface IBunLoadMore
{
	enum BunLoadState {
		LOADING,
		FAILED,
		END,
		INIT,
		NOMORE
	}

	void setLoadState(BunLoadState state);
}
