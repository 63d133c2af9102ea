/*
 * Loads emoticon definitions from an XML asset into a map from image file name to tag text, and
 * answers which file belongs to a tag. parse must run before getFileNameByTag can find anything.
 * The lookup scans the map's values and returns the first matching key.
 */
package com.game.sdk.ui.nim.chat.model.emoji

import android.content.Context
import android.util.Xml
import kotlin.collections.HashMap
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class EmojiXmlLoader() {
    companion object {
         val INSTANCE : EmojiXmlLoader by lazy { EmojiXmlLoader() }
    }

    private val emojiTag :HashMap<String,String> by lazy { HashMap<String,String>() }

    fun getTagArray() :HashMap<String,String>?{
        // An empty map is reported as null.
        return if(emojiTag.size>0) emojiTag else null
    }

    fun parse(context: Context, assetPath: String) {
        var inputSteam = context!!.getAssets().open(assetPath)
        inputSteam.use { Xml.parse(it, Xml.Encoding.UTF_8, XmlLoader()) }
    }

    fun getFileNameByTag(tag :String) :String?{
        emojiTag.forEach {
            if(it.value.equals(tag)){
                return it.key;
            }
        }
        return null;
    }

    private inner class XmlLoader : DefaultHandler() {
        override fun startElement(uri: String?, localName: String, qName: String?, attr: Attributes) {
            if (localName.equals("Emoticon")) {
                var tag = attr.getValue(uri, "Tag");
                var fileName = attr.getValue(uri, "File");
                // Entries are keyed by file, so a repeated File attribute keeps only its last Tag.
                emojiTag.put(fileName,tag)
            }
        }
    }
}
