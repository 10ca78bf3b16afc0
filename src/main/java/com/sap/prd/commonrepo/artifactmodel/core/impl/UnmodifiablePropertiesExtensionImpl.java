/*
 * Makes a read-only snapshot of a PropertiesExtension by copying its id, value type and
 * properties. modifiable() returns a fresh ModifiablePropertiesExtensionImpl built from this
 * object, and both unmodifiable variants return this.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

import java.util.Collections;
import java.util.LinkedHashMap;

class UnmodifiablePropertiesExtensionImpl<V> extends BasePropertiesExtensionImpl<V> implements PropertiesExtension<V>{

	private static final long serialVersionUID = 1L;

	public UnmodifiablePropertiesExtensionImpl(PropertiesExtension<V> copyFrom) {
		super(copyFrom.getExtensionId(), copyFrom.getValueType());
		// Each copied entry is put through the controlled map with a MapController. The
		// LinkedHashMap keeps the source's iteration order.
		properties = CollectionUtils.controlledMap(new LinkedHashMap<String, V>(copyFrom.getProperties().size()), new BasePropertiesExtensionImpl.MapController());
		properties.putAll(copyFrom.getProperties());
		// The map is wrapped only after putAll, because putAll on the read-only wrapper would
		// throw.
		properties = Collections.unmodifiableMap(properties);
	}

	@Override
	public void setProperty(String key, V value) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isModifyMode(Modifiable.ModifyMode mode) {
		if (mode == null) throw new NullPointerException();
		return mode == Modifiable.ModifyMode.UNMODIFIABLE;
	}

	@Override
	public PropertiesExtension<V> modifiable() {
		return new ModifiablePropertiesExtensionImpl<V>(this);
	}

	@Override
	public PropertiesExtension<V> unmodifiable() {
		return this;
	}

	@Override
	public PropertiesExtension<V> unmodifiableView() {
		return this;
	}

}
