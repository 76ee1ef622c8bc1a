// Stand-in for LitePal (org.litepal), not served by any registry: the chained query of DataSupport.where(...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
	String[] mConditions;
	String mOrderBy;
	String mLimit;

	ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	public ClusterQuery order(String column) {
		mOrderBy = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		mLimit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
	}
}
