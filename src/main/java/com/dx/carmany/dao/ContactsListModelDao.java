/*
 * Keeps a single ContactsListResponseData in the FCache disk cache with memory support, keyed by
 * its class. insertOrUpdate and query both go through CONTACTS_ENCRYPT_CONVERTER, and delete
 * removes the entry under the same class key.
 */
package com.dx.carmany.dao;

import com.dx.carmany.model.resp_data.ContactsListResponseData;
import com.sd.lib.cache.Cache;
import com.sd.lib.cache.FCache;

public class ContactsListModelDao
{
	/**
	 * 联系人列表
	 */
	private static final Cache.EncryptConverter CONTACTS_ENCRYPT_CONVERTER = new Cache.EncryptConverter() {
		@Override
		public byte[] decrypt(byte[] data) {

			return data;
		}

		@Override
		public byte[] encrypt(byte[] data) {
			return data;
		}
	};
    /**
     * The class is the key, so each put replaces the previously stored contacts list.
     */
    public static void insertOrUpdate(final ContactsListResponseData info)
    {
		FCache.disk().setMemorySupport(true)
				.setEncrypt(true)
				.setEncryptConverter(CONTACTS_ENCRYPT_CONVERTER)
				.cacheObject().put(info,ContactsListResponseData.class);
    }

    public static ContactsListResponseData query()
	{
		return FCache.disk().setMemorySupport(true)
				.setEncrypt(true)
				.setEncryptConverter(CONTACTS_ENCRYPT_CONVERTER)
				.cacheObject().get(ContactsListResponseData.class);
    }

	public static void delete()
	{
		FCache.disk().setMemorySupport(true).cacheObject().remove(ContactsListResponseData.class);
	}

}
