package com.soltetia.cartoon.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 谷歌支付
 */
public class Inventory {
	/**
	 * Both maps are keyed by SKU, so adding an entry whose SKU is already present replaces the
	 * earlier one.
	 */
	Inventory(){
		purchaseMap = new HashMap<String, Purchase>();
		skuDetailsMap = new HashMap<String, ChannelFilter>();
	}

	/**
     * 删除商品
     * @param sku   商品代号
     */
	public void removeSkuDetails(String sku) {
		// Removing a SKU that has no details does nothing.
		if(skuDetailsMap.containsKey(sku)) {
			skuDetailsMap.remove(sku);
		}
	}

	/**
	 * 获取指定类型的商品
	 * Returns the SKUs of all known SKU details of the given type.
	 * @param itemType The item type being examined.
	 * @return List of skus of that type for which we have SkuDetails.
	 */
	List<String> getSkusOfType(String itemType) {
		List<String> result = new ArrayList<String>();
		for (ChannelFilter d : skuDetailsMap.values()) {
			// Every stored detail must have a non-null item type, or equals throws here. An
			// unknown type gives an empty list.
			if (d.getItemType().equals(itemType)) result.add(d.getSku());
		}
		return result;
	}

	/**
	 * 获得商品詳檔
	 * Returns a pointer to the SKU details object for the given product, or null if we don't have
	 * an object with such SKU.
	 * @param sku The SKU of the item to search for.
	 * @return The SKU details, or null if we don't know about an item with that SKU.
	 */
	public ChannelFilter getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

	/**
	 * 获取購買紀錄
	 * Returns the purchase for this SKU, or null if there is no purchase.
	 * @param sku The SKU whose purchase will be returned.
	 * @return The purchase for this SKU, or null if there is no purchase.
	 */
	public Purchase getPurchase(String sku){
		return purchaseMap.get(sku);
	}

	/**
	 * 是否有商品購買紀錄
	 * Returns whether or not there exists a purchase of the given product.
	 * @param sku The SKU to check.
	 * @return true if a purchase of this SKU exists, false otherwise.
	 */
	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/**
	 * 是否有商品詳檔
	 * Return whether or not details about the given product are available.
	 * @param sku The SKU to check.
	 * @return true if details about the given SKU are available, false otherwise.
	 */
	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}

	/**
	 * 获取所有商品代号
	 * Returns a list of all SKUs that have SKU details.
	 */
	List<String> getAllSkus(){
		// Returns a copy, so callers may change the list without touching the map. The order is
		// unspecified because it follows HashMap iteration.
		return new ArrayList<String>(skuDetailsMap.keySet());
	}

	/**
	 * 添加商品購買物件
	 * Add a purchase object to our internal map.
	 * @param p The purchase object to add.
	 */
	void addPurchase(Purchase p) {
		// Only one purchase is kept per SKU; a later one with the same SKU overwrites it.
		purchaseMap.put(p.getSku(), p);
	}

	/**
	 * 添加商品詳檔
	 * Add a SKU details object to our internal map.
	 * @param d The SKU details object to add.
	 */
	void addSkuDetails(ChannelFilter d) {
		skuDetailsMap.put(d.getSku(), d);
	}

	/**
	 * 获取所有商品詳檔
	 * Returns a list of all SKU details objects in our inventory.
	 * @return All SKU details objects in this inventory.
	 */
	List<ChannelFilter> getAllSkuDetails() {
		return new ArrayList<ChannelFilter>(skuDetailsMap.values());
	}

	Map<String, Purchase> purchaseMap;
	/**
	 * This map is public, so code outside this class can add or remove details without going
	 * through these methods.
	 */
	public Map<String, ChannelFilter> skuDetailsMap;
}
