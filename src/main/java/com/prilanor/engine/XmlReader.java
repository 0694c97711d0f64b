package com.prilanor.engine;

import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Holds the streams, input source and parsed document used when reading XML data.
 */
public final class XmlReader 
{
	/**
	 * document: The w3c DOM Document object containing the data
	 */
	Document document;
	/**
	 * Stream fields have no logic here; their owner must open and close them.
	 */
	FileInputStream primaryStream;
	FileInputStream secondaryStream;
	/**
	 * inputSource: the xml input source.
	 */
	InputSource inputSource;;
	
}
