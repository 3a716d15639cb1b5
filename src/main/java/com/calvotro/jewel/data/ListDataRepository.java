/*
 * Serves pages of list entries for a string alias, trying an in-memory map first, then the Realm
 * store, then the network, and caching whatever it finds. getDataByPage sets that order, and
 * loadDatas picks the source for a refresh or a Realm miss: it hands two favorites aliases to
 * UserFavDataRepository and sends every other alias to NetController. Results come back through
 * LoadDatasCallback. Its needSave flag is false for memory and Realm hits, true for NetController
 * fetches, and passed through unchanged from the favorites source. The cache lives on the object
 * that runs loadDatas, normally the getInstance singleton, and every caller shares it.
 */
package com.calvotro.jewel.data;

import android.content.Context;
import android.util.SparseArray;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.RealmListData;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.utils.LogHelper1;
import com.calvotro.jewel.ui.utils.ThreadpoolHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads list datas by alias and page from a memory cache, the local Realm
 * store or the network.
 */
public class ListDataRepository {

	/**
	 * Declaring this volatile lets the double-checked locking in getInstance hand a fully built
	 * object to other threads.
	 */
	private static volatile ListDataRepository instance;

	/**
	 * Maps an alias to its pages, keyed by page number. It stays null until the first putCache and
	 * goes back to null after clearAllCache, so every reader checks it for null first.
	 */
	protected HashMap<String, SparseArray<List<ListDataModel>>> cache;

	/**
	 * Holds the application context from getInstance, so the singleton does not keep an Activity
	 * alive.
	 */
	Context context;

	/**
	 * Prevent direct instantiation.
	 */
	protected ListDataRepository(Context context) {
		this.context = context;
	}

	/**
	 * Returns the single instance of this class, creating it if necessary.
	 */
	public static ListDataRepository getInstance(Context context) {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from building two instances. Only the first
		// call's context is kept.
		if (instance == null) {
			synchronized (ListDataRepository.class) {
				if (instance == null) {
					instance = new ListDataRepository(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the datas of a page from the local Realm store on a worker thread.
	 */
	private void loadFromRealm(final String alias, final int page, final LoadDatasCallback callback) {
		ThreadpoolHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogHelper1.stamp("START USING REALM: ");
				// The Realm instance is opened on this worker thread, and both exits below close
				// it on the same thread.
				Realm realm = Realm.getDefaultInstance();
				RealmListData realmData = RealmListData.getModelByAlias(realm, alias, page);
				if (realmData != null) {
					String jsonString = realmData.getJsonString();
					if (jsonString != null) {
						List<ListDataModel> parsed = null;
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<ListDataModel>>() {}.getType();
						try {
							parsed = gson.fromJson(jsonString, type);
						} catch (Exception e) {
							// unreadable stored data is treated as not available
						}
						final List<ListDataModel> list = parsed;
						if (list != null) {
							// Parsed data is delivered on the main thread, while the not-available
							// path below calls back on the worker thread.
							ThreadpoolHelper.getMainThreadInstance().execute(new Runnable() {
								@Override
								public void run() {
									callback.onDatasLoaded(list, false);
								}
							});
							realm.close();
							return;
						}
					}
				}
				// Reached when no row exists for the alias and page, when its JSON is null, or
				// when parsing failed or gave null.
				callback.onDataNotAvailable();
				realm.close();
			}
		});
	}

	protected void loadDatas(final String alias, final int page, final LoadDatasCallback callback) {
		// Only the two favorites aliases map to a sub-repository; every other alias goes to the
		// network.
		ListDataRepository repo = findAliasRepository(alias);
		if (repo != null) {
			// The sub-repository's overridden loadDatas does the fetch, but putCache in this
			// callback runs on this object, not on repo, so favorites pages land in this object's
			// cache.
			repo.loadDatas(alias, page, new LoadDatasCallback() {
				@Override
				public void onDatasLoaded(List<ListDataModel> datas, boolean needSave) {
					putCache(alias, page, datas);
					callback.onDatasLoaded(datas, needSave);
				}

				@Override
				public void onDataNotAvailable() {
					callback.onDataNotAvailable();
				}
			});
		} else {
			NetController.getInstance(context).requestDataList(alias, page, null, false, new LoadDatasCallback() {
				@Override
				public void onDatasLoaded(List<ListDataModel> datas, boolean needSave) {
					putCache(alias, page, datas);
					// Network pages are always reported with needSave true, whatever value the
					// network layer passed in.
					callback.onDatasLoaded(datas, true);
				}

				@Override
				public void onDataNotAvailable() {
					callback.onDataNotAvailable();
				}
			});
		}
	}

	/**
	 * Drops only the memory cache and keeps the Realm store, so the next getDataByPage without
	 * refresh reloads pages from Realm.
	 */
	public void clearAllCache() {
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	public void clearCacheAndLocalByAlias(String alias) {
		if (cache != null) {
			cache.remove(alias);
		}
		// Opens and closes Realm on the calling thread and deletes synchronously, so this call
		// blocks until the alias's stored rows are gone.
		Realm realm = Realm.getDefaultInstance();
		RealmListData.deleteModelsByAliasSync(realm, alias);
		realm.close();
	}

	public void clearCacheByAlias(String alias) {
		if (cache != null) {
			cache.remove(alias);
		}
	}

	/**
	 * Joins every cached page in ascending page order, because SparseArray keys are sorted, leaving
	 * out the load-more rows, as the list screen does. For example, pages 1 and 2 with 10 and 5
	 * items, page 1 ending in a load-more row, give 14 items.
	 */
	public void getDataByCache(String alias, LoadDatasCallback callback) {
		if (cache != null && cache.get(alias) != null) {
			SparseArray<List<ListDataModel>> pages = cache.get(alias);
			List<ListDataModel> result = new ArrayList<>();
			for (int  i = 0; i < pages.size(); i++) {
				int page = pages.keyAt(i);
				List<ListDataModel> pageData = pages.get(page);
				for (ListDataModel item : pageData) {
					if (item.getType() != 888) {
						result.add(item);
					}
				}
			}
			callback.onDatasLoaded(result, false);

		} else {
			callback.onDataNotAvailable();
		}
	}

	public void getDataByPage(final String alias, final int page, boolean refresh, final LoadDatasCallback callback) {

		// Respond immediately with cache if available and not dirty
		if (cache != null && !refresh && cache.get(alias) != null && cache.get(alias).get(page) != null) {
			callback.onDatasLoaded(cache.get(alias).get(page), false);
			return;
		}

		// A refresh skips Realm and goes straight to loadDatas. Otherwise Realm is tried first,
		// and a miss falls back to loadDatas.
		if (refresh) {
			loadDatas(alias, page, callback);
		}
		else {
			loadFromRealm(alias, page, new LoadDatasCallback() {
				@Override
				public void onDatasLoaded(List<ListDataModel> tasks, boolean needSave) {
					// Realm data is put back into memory, so the next call for this page is
					// answered at once.
					putCache(alias, page, tasks);
					callback.onDatasLoaded(tasks, false);
				}

				@Override
				public void onDataNotAvailable() {
					loadDatas(alias, page, callback);
				}
			});
		}
	}

	protected void putCache(String alias, int page, List<ListDataModel> dataList) {
		if (cache == null) {
			cache = new HashMap<>();
		}
		// Storing page 1 replaces the alias's whole page map, so a fresh first page drops all
		// later pages: with pages 1, 2 and 3 cached, putting page 1 leaves only page 1. Any other
		// page is added beside the pages already there, and a repeated page overwrites its old
		// list.
		if (cache.get(alias) == null || page == 1) {
			cache.put(alias, new SparseArray<List<ListDataModel>>());
		}
		cache.get(alias).put(page, dataList);
	}

	/**
	 * Returns the favorites singleton for the two favorites aliases and null for any other alias,
	 * which sends loadDatas to the network.
	 */
	private ListDataRepository findAliasRepository(String alias) {
		if ("LOCAL_ALIAS_USER_FAV_ARTICLE".equals(alias) || "LOCAL_ALIAS_USER_FAV_WIKI".equals(alias)) {
			return UserFavDataRepository.getInstance(context);
		}
		return null;
	}

	public interface LoadDatasCallback {

		void onDatasLoaded(List<ListDataModel> datas, boolean needSave);

		void onDataNotAvailable();
	}

}
