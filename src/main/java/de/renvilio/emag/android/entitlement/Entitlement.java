/*
 * Value object for one entitlement, made of four nullable strings. equals and hashCode both cover
 * all four fields with null-safe comparison. Two entitlements whose fields match, nulls included,
 * are therefore equal and hash alike.
 */
package de.renvilio.emag.android.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement {
	
	public String productId = null;
	public String type = null;
	public String subscriberId = null;
	public String subscriberType = null;

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("productId", productId)
					.add("type", type)
					.add("subscriberId", subscriberId) 
					.add("subscriberType", subscriberType).toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(productId, type,
								 subscriberId, subscriberType);
	}

	@Override
	public boolean equals(Object ent) {
		boolean equals = false;
		// Null and objects of any other type compare unequal.
		if(ent instanceof Entitlement) {
			Entitlement entitlement = (Entitlement) ent;
			equals = Objects.equal(productId, entitlement.productId)
					&& Objects.equal(type, entitlement.type)
					&& Objects.equal(subscriberId, entitlement.subscriberId) 
					&& Objects.equal(subscriberType, entitlement.subscriberType);
		}
		return equals;
	}


}
