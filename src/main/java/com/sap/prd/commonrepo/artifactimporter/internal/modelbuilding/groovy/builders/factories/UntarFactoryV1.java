/*
 * Handles the untar builder tag. After the inherited placement checks, it marks the builder so
 * nested artifact-source tags are allowed, maps the optional compressor attribute to a
 * CompressionFormat, and returns a node holding one UntarSourceElementImpl. Each nested tag's node
 * then reaches setChild, which appends the child's source elements to that element's tar file
 * sources.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.CompressionFormat;
import com.sap.prd.commonrepo.artifactimporter.internal.model.UntarSourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.model.UntarSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderUtils;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class UntarFactoryV1 extends ArtifactSourceFactoryImplSupport implements Factory {

	/**
	 * Maps the script's compressor ids to CompressionFormat values, matching ids exactly and
	 * case-sensitively.
	 */
	private enum MyCompressionFormat {
		NONE("none", CompressionFormat.NONE),
		AUTODETECT("auto-detect", CompressionFormat.AUTO_DETECT),
		BZIP2("bzip2", CompressionFormat.BZIP2),
		GZIP("gzip", CompressionFormat.GZIP),
		LZMA("lzma", CompressionFormat.LZMA),
		XZ("xz", CompressionFormat.XZ),
		COMPRESS("compress", CompressionFormat.COMPRESS);


		/**
		 * Scans every constant in turn. It returns null for an unknown id, such as "GZIP" or
		 * "zip", and leaves the error to the caller.
		 */
		static MyCompressionFormat lookup(String id) {
			for (MyCompressionFormat value : values()) {
				if(value.id.equals(id)) {
					return value;
				}
			}
			return null;
		}

		final CompressionFormat compressionFormat;
		private final String id;

		private MyCompressionFormat(String id, CompressionFormat compressionFormat) {
			this.id = id;
			this.compressionFormat = compressionFormat;
		}
	}
	
	private static final String ATTR_COMPRESSIONFORMAT = "compressor";
	
	public UntarFactoryV1(boolean allowTopLevelUsage) {
		super(allowTopLevelUsage);
	}

	@Override
	public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
		// Runs before allowNestedDefaultArtifactSourceNodes, so this tag's own placement is judged
		// by its parent's setting, not by the one it sets for its children.
		super.newInstance(builder, name, value, attributes);
		DefaultModelBuilderUtils.allowNestedDefaultArtifactSourceNodes(builder);
		final CompressionFormat compressionFormat = getCompressionFormat(attributes);
		UntarSourceElementImpl impl = new UntarSourceElementImpl(compressionFormat);
		SourceElementNode node = new SourceElementNodeImpl();
		node.addSourceElement(impl);
		return node;
	}

	@SuppressWarnings("rawtypes")
	private CompressionFormat getCompressionFormat(Map attributes) {
		String compressionFormatAttr = compressionFormatAttribute().getValue(attributes);
		// An absent compressor falls back to auto-detect, so lookup never sees null. "gzip" maps
		// to GZIP, while "Gzip" fails below with: untar: attribute 'compressor' has invalid value:
		// 'Gzip'.
		if (compressionFormatAttr == null) {
			compressionFormatAttr = MyCompressionFormat.AUTODETECT.id;
		}
		final MyCompressionFormat format = MyCompressionFormat.lookup(compressionFormatAttr);
		if(format == null) {
			throw new RuntimeException(String.format("%s: attribute '%s' has invalid value: '%s'", "untar", "compressor", compressionFormatAttr));
		}
		return format.compressionFormat;
	}

	private StringAttribute compressionFormatAttribute() {
		return new StringAttribute("untar", ATTR_COMPRESSIONFORMAT).asOptional().withTrim().withEmptyToNull();
	}

	@Override
	public void setChild(FactoryBuilderSupport builder, Object node, Object child) {
		// Only SourceElementNode children are accepted; any other type raises a RuntimeException
		// naming its class.
		if(! (child instanceof SourceElementNode)) {
			throw new RuntimeException(new StringBuilder().append(
				"internal error: unexpected child object of type: ").append(child.getClass().getName()).toString());
		}
		SourceElementNode sourceNodeChild = (SourceElementNode) child;
		// The node's list is a copy, but the element in it is the same object, so adding to its
		// tar file sources updates the node.
		UntarSourceElement untarSourceElement = getSourceElementFromNode(node);
		untarSourceElement.getTarFileSources().addAll(sourceNodeChild.getSourceElements());
	}
	
	private UntarSourceElement getSourceElementFromNode(Object node) {
		final SourceElementNode sourceElementNode = (SourceElementNode) node;
		// Index 0 is the UntarSourceElementImpl added in newInstance, the only element such a node
		// holds.
		return (UntarSourceElement) sourceElementNode.getSourceElements().get(0);
	}
	
}
