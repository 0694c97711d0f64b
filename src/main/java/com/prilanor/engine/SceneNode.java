/*
 * Builds and animates a scene tree from XML layout files. load reads a file from external storage,
 * from engine.billing or from the APK assets, and parses it with DOM. parseNode then turns each
 * element into a node holding position, parallax speed, image, animation, font and text. Nodes
 * form first-child and next-sibling chains with parent and previous-sibling back links. Textures
 * and fonts come from the engine's shared ResourceCache, and include elements load another layout
 * file as a child subtree. stepMedia advances animations and draw renders the tree, and both walk
 * the same links.
 */
package com.prilanor.engine;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class SceneNode
{
  /**
   * When set, parseNode takes new child and sibling nodes from its getFrame instead of
   * constructing them.
   */
  FrameSource factory;
  /**
   * Added to the position at draw time only; parsing never writes it, so callers can shift a
   * laid-out node.
   */
  public float offsetX;
  public float offsetY;
  public String name;
  public float rotation;
  /**
   * Absolute layout coordinates: the parent's position plus left/top plus any page offset.
   * position holds the same values as floats for drawing.
   */
  public int posX;
  public int posY;
  public int height;
  public int width;
  public String text;
  public Animation2 media;
  /**
   * Opacity from 0 to 1; the XML alpha attribute is a percentage.
   */
  public float alpha = 1.0F;
  /**
   * True only when the XML gave a nonzero size, which stops the image or media size from replacing
   * it.
   */
  public boolean hasWidth = false;
  public boolean hasHeight = false;
  /**
   * Parallax factor inherited from the parent unless xspeed, yspeed or speed is set; it scales
   * page offsets.
   */
  public float speedX = 1.0F;
  public float speedY = 1.0F;
  public Texture texture = null;
  public Font font = null;
  public int drawOrder = DrawFlags.DEFAULT;
  public BlendMode blendMode = BlendMode.AlphaBlend;
  public boolean visible = true;
  /**
   * textureOffset, color and drawPos are scratch values that every draw call overwrites.
   */
  Vector2 textureOffset = new Vector2();
  Color color = new Color(Color.WHITE);
  /**
   * When false, draw passes half the texture size as the origin and shifts the draw rectangle by
   * the same amount; when true, both are zero.
   */
  public boolean ignoreOffset = false;
  Vector2 drawPos = new Vector2();
  
  public SceneNode nextSibling = null;
  public SceneNode previousSibling = null;
  public SceneNode firstChild = null;
  public SceneNode parentNode = null;
  
  public GameActivity engine;
  public Vector2 position;
  Rectangle drawRect;
  
  public SceneNode(GameActivity paramGameActivity) {
    engine = paramGameActivity;
    position = new Vector2();
    drawRect = new Rectangle();
  }
  
  /**
   * Walks the sibling chain starting at the given node and recurses into each node's first child,
   * so it visits every node below it.
   */
  private  void linkTree(SceneNode paramSceneNode) {
	  for (;;) {
	      if (paramSceneNode.firstChild != null) {
	    	  paramSceneNode.firstChild.linkTree(paramSceneNode.firstChild);
	      }
	      if (paramSceneNode.nextSibling == null) {
	        break;
	      }
	      paramSceneNode = paramSceneNode.nextSibling;
	    }
  }
  
  /**
   * Fills paramSceneNode from one DOM node, taking paramInt1/paramInt2 as the parent's absolute
   * position and the floats as inherited speeds. It then recurses into every DOM child, text and
   * whitespace nodes included, and builds the child and sibling chain. Attribute order matters:
   * size, font, the element's source, speeds, rotation, alpha, page offsets and position come
   * first, and text last, because text overrides the size.
   */
  private void parseNode(SceneNode paramSceneNode, Node paramNode, int paramInt1, int paramInt2, float paramFloat1, float paramFloat2)
  {
    String nodeName = paramNode.getNodeName();
    
    String str = "";
    
    int i = 0;
    paramSceneNode.speedX = paramFloat1;
    paramSceneNode.speedY = paramFloat2;
    
    paramSceneNode.width = XmlUtils.getIntAttribute(paramNode, "width");
    // Zero is treated as absent, so width="0" leaves hasWidth false and lets an image or media
    // size take over.
    if (paramSceneNode.width != 0) {
      paramSceneNode.hasWidth = true;
    }
    paramSceneNode.height = XmlUtils.getIntAttribute(paramNode, "height");
    if (paramSceneNode.height != 0) {
      paramSceneNode.hasHeight = true;
    }
    str = XmlUtils.getNodeAttribute(paramNode, "visible");
    if (str.length() > 0) {
      // Any nonzero number keeps the node visible. A non-numeric value throws
      // NumberFormatException, which ends the whole load in load's catch.
      i = Integer.parseInt(str);
      if (i == 0) {
        paramSceneNode.visible = false;
      }
    }
    str = XmlUtils.getNodeAttribute(paramNode, "fontsize");
    int j = 0;
    if (str.length() > 0) {
      // A fontsize of 0 or none leaves the font's own size unchanged.
      j = Integer.parseInt(str);
    }
    str = XmlUtils.getNodeAttribute(paramNode, "font");
    if (str.length() > 0)
    {
      // reuse a cached font or load and register it
      ResourceCache cache = engine.textureCache;
      // A hit by name, ignoring case, adds one to that entry's refCount. A miss loads the font and
      // registers it with refCount 1. A failed load registers nothing and leaves the node's font
      // null.
      Iterator iterator = cache.fontEntries.iterator();
      Font loadedFont;
      for (;;)
      {
        if (!iterator.hasNext())
        {
          loadedFont = Font.load(cache.engine, str);
          if (loadedFont != null)
          {
            FontEntry newEntry = new FontEntry(cache);
            newEntry.font = loadedFont;
            newEntry.key = ("" + str);
            newEntry.refCount = 1;
            cache.fontEntries.add(newEntry);
          }
          break;
        }
        FontEntry entry = (FontEntry)iterator.next();
        if (entry.key.equalsIgnoreCase(str))
        {
          entry.refCount += 1;
          loadedFont = entry.font;
          break;
        }
      }
      paramSceneNode.font = loadedFont;
      if (j != 0 && paramSceneNode.font != null) {
        // The size is written onto the cached Font instance, which every node using the same font
        // name also holds.
        paramSceneNode.font.size = j;
      }
    }
    Object localObject;
    
    if (nodeName.equalsIgnoreCase("image")) {
      str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "source");
      if (str.length() > 0) {
        try
        {
          // getTexture returns one shared Texture per name. Only a missing width or height takes
          // the texture's scaled size, and any exception here is printed while parsing goes on.
          paramSceneNode.texture = engine.textureCache.getTexture(str);
          
          if (paramSceneNode.texture != null)
          {
            if (!paramSceneNode.hasWidth) {
              paramSceneNode.width = paramSceneNode.texture.scaledWidth;
            }
            if (!paramSceneNode.hasHeight) {
              paramSceneNode.height = paramSceneNode.texture.scaledHeight;
            }
          }
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
      }
    } else if (nodeName.equalsIgnoreCase("media")) {
      str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "source");
      if (str.length() > 0)
      {
        localObject = new Animation2(paramSceneNode.engine);
        
        ((Animation2)localObject).loadFrames(str, XmlUtils.parseIntAttribute(paramNode.getAttributes(), "fps"));
        paramSceneNode.media = ((Animation2)localObject);
        if (!paramSceneNode.hasWidth) {
          paramSceneNode.width = ((Animation2)localObject).currentFrame().scaledWidth;
        }
        if (!paramSceneNode.hasHeight) {
          paramSceneNode.height = ((Animation2)localObject).currentFrame().scaledHeight;
        }
      }
    } else if (nodeName.equalsIgnoreCase("include")) {
      str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "source");
      if (str.length() > 0) {
        if (factory != null)
        {
          // The include is loaded with this node's posX/posY and speeds as they are now, before
          // this node's own speed, left and top attributes are read below.
          paramSceneNode.firstChild = factory.getFrame();
        }
        else
        {
          paramSceneNode.firstChild = new SceneNode(engine);
        }
        paramSceneNode.firstChild.load(str, paramSceneNode.posX, paramSceneNode.posY, paramSceneNode.speedX, paramSceneNode.speedY);
        
        // load() resets the included child's parent link to null, so it is set to this node after.
        paramSceneNode.firstChild.parentNode = paramSceneNode;
      }
    }
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "xspeed");
    if (str.length() > 0) {
      paramSceneNode.speedX = Float.parseFloat(str);
    }
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "blitting");
    if ((str.length() > 0) && 
      (str.equalsIgnoreCase("Add"))) {
      paramSceneNode.blendMode = BlendMode.Additive;
    }
    // For example, rotate="90" ends as 90 × 0.017453292 ≈ 1.5708.
    paramSceneNode.rotation = XmlUtils.parseFloatAttribute(paramNode.getAttributes(), "rotate");
    if (paramSceneNode.rotation != 0.0F) {
      // degrees to radians
      paramSceneNode.rotation *= 0.017453292F;
    }
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "alpha");
    if (str.length() > 0) {
      // For example, alpha="50" gives 0.5.
      paramSceneNode.alpha = (Float.parseFloat(str) / 100.0F);
    }
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "yspeed");
    if (str.length() > 0) {
      paramSceneNode.speedY = Float.parseFloat(str);
    }
    // speed is read after xspeed and yspeed, so it overrides both; xspeed="2" with speed="0.5"
    // gives 0.5 on each axis.
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "speed");
    if (str.length() > 0)
    {
      paramSceneNode.speedX = Float.parseFloat(str);
      paramSceneNode.speedY = paramSceneNode.speedX;
    }
    float f1 = 0.0F;
    float f2 = 0.0F;
    
    // page offsets are in units of 2048 pixels, scaled by the parallax speed
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "pagex");
    if (str.length() > 0)
    {
      // For example, pagex="1.5" with speedX 0.5 gives 1.5 × 2048 × 0.5 = 1536.
      float f3 = Float.parseFloat(str) * 2048.0F;
      f1 = f3 * paramSceneNode.speedX;
    }
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "pagey");
    if (str.length() > 0)
    {
      float f3 = Float.parseFloat(str) * 2048.0F;
      f2 = f3 * paramSceneNode.speedY;
    }
    // The sum is truncated to int. With parent posX 50, left 100 and a page offset of 1536, posX
    // is 1686.
    paramSceneNode.position.posY = (paramSceneNode.posY = (int)(f2 + (XmlUtils.getIntAttribute(paramNode, "top") + paramInt2)));
    paramSceneNode.position.posX = (paramSceneNode.posX = (int)(f1 + (XmlUtils.getIntAttribute(paramNode, "left") + paramInt1)));
    
    str = XmlUtils.getStringAttribute(paramNode.getAttributes(), "text");
    if (str.length() > 0)
    {
      paramSceneNode.text = str;
      // The measured string size replaces any width and height from attributes, image or media.
      // Without a font the text keeps the earlier size, and draw skips it.
      if ((paramSceneNode.text.length() > 0) && (paramSceneNode.font != null))
      {
        Vector2 localVector2 = paramSceneNode.font.measureString(str);
        paramSceneNode.width = ((int)localVector2.posX);
        paramSceneNode.height = ((int)localVector2.posY);
      }
    }
    paramSceneNode.name = XmlUtils.getStringAttribute(paramNode.getAttributes(), "name");
    if (paramNode.hasChildNodes())
    {
      Object localObject1 = paramNode.getFirstChild();
      
      // Descends to the end of the firstChild chain. When an include already gave this node a
      // child, the XML children hang below the deepest node of that chain while still naming this
      // node as parent.
      localObject = paramSceneNode;
      while (((SceneNode)localObject).firstChild != null)
      {
        localObject = ((SceneNode)localObject).firstChild;
      }
      // One node is made up front for the first DOM child; the loop below adds each sibling only
      // once another child remains.
      if (localObject1 != null)
      {
        if (factory != null)
        {
          ((SceneNode)localObject).firstChild = factory.getFrame();
        }
        else
        {
          ((SceneNode)localObject).firstChild = new SceneNode(engine);
        }
        localObject = ((SceneNode)localObject).firstChild;
        
        ((SceneNode)localObject).parentNode = paramSceneNode;
      }
      NodeList localNodeList = paramNode.getChildNodes();
      int m = localNodeList.getLength();
      // i1 counts the parsed children, and the loop stops after the m-th one, so no empty trailing
      // sibling is created.
      int i1 = 0;
      while (localObject1 != null)
      {
    	// Children inherit this node's final absolute position and speeds, not the values passed
    	// in.
    	parseNode((SceneNode)localObject, (Node)localObject1, paramSceneNode.posX, paramSceneNode.posY, paramSceneNode.speedX, paramSceneNode.speedY);
        
        i1++;
        if (m <= i1) {
          break;
        }
        
        try
        {
          localObject1 = localNodeList.item(i1);
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        // Each new sibling links back to the previous one and to this node as its parent.
        if (factory != null)
        {
          ((SceneNode)localObject).nextSibling = factory.getFrame();
        }
        else
        {
          ((SceneNode)localObject).nextSibling = new SceneNode(engine);
        }
        ((SceneNode)localObject).nextSibling.previousSibling = ((SceneNode)localObject);
        
        ((SceneNode)localObject).nextSibling.parentNode = paramSceneNode;
        
        localObject = ((SceneNode)localObject).nextSibling;
      }
    }
  }
  
  /**
   * Updates the animation on this node and on each later sibling, and recurses into every child
   * chain, so everything from here onward advances by paramFloat.
   */
  private void stepTree(float paramFloat)
  {
    SceneNode localSceneNode = this;
    SceneNode localObject;
    for (;;)
    {
      if (localSceneNode.media != null) {
        localSceneNode.media.update(paramFloat);
      }
      localObject = localSceneNode;
      if (((SceneNode)localObject).firstChild != null) {
        ((SceneNode)localObject).firstChild.stepTree(paramFloat);
      }
      if (((SceneNode)localObject).nextSibling == null) {
        break;
      }
      localSceneNode = ((SceneNode)localObject).nextSibling;
    }
  }
  
  /**
   * Advances this node and its whole subtree, but unlike stepTree it leaves this node's later
   * siblings alone.
   */
  public final void stepMedia(float paramFloat)
  {
    if (media != null) {
      media.update(paramFloat);
    }
    if (firstChild != null) {
      firstChild.stepTree(paramFloat);
    }
  }
  
  /**
   * Draws this node and each later sibling in depth-first order, with a visible node's children
   * drawn right after it. Each node can draw a texture, an animation frame and text, in that
   * order. Each of the three builds its own colour and, for non-alpha blend modes, makes its own
   * begin/end calls.
   */
  public final void draw(Color paramColor)
  {
    SceneNode localSceneNode = this;
    Color localColor;
    Renderer localRenderer2;
    Renderer localRenderer1;
    SortMode sortMode;
    // Culling example: with screenHeight 800, a node at posY 1100 and offsetY 0 fails 1100 < 1056
    // and is skipped; a 100-pixel-high node at posY -400 fails -300 > -256.
    for (;;)
    {
      // only nodes within 256 pixels of the visible height are drawn
      if ((localSceneNode.texture != null) && (localSceneNode.visible) && (localSceneNode.position.posY + localSceneNode.offsetY < localSceneNode.engine.screenHeight + 256.0F) && (localSceneNode.position.posY + localSceneNode.texture.scaledHeight + localSceneNode.offsetY > -256.0F))
      {
        // The colour starts white. An alpha other than 1 sets all four channels to 255 × alpha, so
        // 0.5 gives 127. min then caps each channel at paramColor's, so a tint can only lower
        // channels.
        localSceneNode.color.set(Color.WHITE);
        if (localSceneNode.alpha != 1.0F)
        {
          localColor = localSceneNode.color;
          localColor.red = (localColor.green = (localColor.blue = (localColor.alpha = (int)(255.0F * localSceneNode.alpha))));
        }
        localSceneNode.color.min(paramColor);
        
        localSceneNode.drawPos.posX = (localSceneNode.position.posX + localSceneNode.offsetX);
        localSceneNode.drawPos.posY = (localSceneNode.position.posY + localSceneNode.offsetY);
        // A blend mode other than AlphaBlend calls begin before this one draw and end right after
        // it; AlphaBlend draws make no begin or end call here.
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer2 = localSceneNode.engine.sceneRenderer;
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          sortMode = SortMode.BackToFront;
          localRenderer1.begin(localSceneNode.blendMode);
        }
        if (!localSceneNode.ignoreOffset)
        {
          localSceneNode.textureOffset.posX = localSceneNode.texture.halfWidth;
          localSceneNode.textureOffset.posY = localSceneNode.texture.halfHeight;
        }
        else
        {
          localSceneNode.textureOffset.posX = 0.0F;
          localSceneNode.textureOffset.posY = 0.0F;
        }
        // The rectangle moves by the same origin passed to draw; drawPos.x 100 with halfWidth 32
        // gives left 132 and origin 32.
        localSceneNode.drawRect.left = ((int)(localSceneNode.drawPos.posX + localSceneNode.textureOffset.posX));
        localSceneNode.drawRect.top = ((int)(localSceneNode.drawPos.posY + localSceneNode.textureOffset.posY));
        localSceneNode.drawRect.width = localSceneNode.width;
        localSceneNode.drawRect.height = localSceneNode.height;
        localSceneNode.engine.sceneRenderer.draw(localSceneNode.texture, localSceneNode.drawRect, localSceneNode.color, localSceneNode.rotation, localSceneNode.textureOffset, localSceneNode.drawOrder);
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          localSceneNode.engine.sceneRenderer.end();
        }
      }
      // Same steps for the current animation frame, culled by that frame's height. Here the origin
      // is added into drawPos first, which gives the same rectangle.
      if ((localSceneNode.media != null) && (localSceneNode.visible) && (localSceneNode.position.posY + localSceneNode.offsetY < localSceneNode.engine.screenHeight + 256.0F) && (localSceneNode.position.posY + localSceneNode.media.currentFrame().scaledHeight + localSceneNode.offsetY > -256.0F))
      {
        localSceneNode.color.set(Color.WHITE);
        if (localSceneNode.alpha != 1.0F)
        {
          localColor = localSceneNode.color;
          localColor.red = (localColor.green = (localColor.blue = (localColor.alpha = (int)(255.0F * localSceneNode.alpha))));
        }
        localSceneNode.color.min(paramColor);
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer2 = localSceneNode.engine.sceneRenderer;
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          sortMode = SortMode.BackToFront;
          localRenderer1.begin(localSceneNode.blendMode);
        }
        if (!localSceneNode.ignoreOffset)
        {
          localSceneNode.textureOffset.posX = localSceneNode.media.currentFrame().halfWidth;
          localSceneNode.textureOffset.posY = localSceneNode.media.currentFrame().halfHeight;
        }
        else
        {
          localSceneNode.textureOffset.posX = 0.0F;
          localSceneNode.textureOffset.posY = 0.0F;
        }
        localSceneNode.drawPos.posX = (localSceneNode.position.posX + localSceneNode.offsetX + localSceneNode.textureOffset.posX);
        localSceneNode.drawPos.posY = (localSceneNode.position.posY + localSceneNode.offsetY + localSceneNode.textureOffset.posY);
        localSceneNode.drawRect.left = ((int)localSceneNode.drawPos.posX);
        localSceneNode.drawRect.top = ((int)localSceneNode.drawPos.posY);
        localSceneNode.drawRect.width = localSceneNode.width;
        localSceneNode.drawRect.height = localSceneNode.height;
        localSceneNode.engine.sceneRenderer.draw(localSceneNode.media.currentFrame(), localSceneNode.drawRect, localSceneNode.color, localSceneNode.rotation, localSceneNode.textureOffset, localSceneNode.drawOrder);
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          localSceneNode.engine.sceneRenderer.end();
        }
      }
      // Text has no culling and no origin shift; it is drawn at position plus offset.
      if ((localSceneNode.text != null) && (localSceneNode.visible) && (localSceneNode.font != null))
      {
        localSceneNode.color.set(Color.WHITE);
        if (localSceneNode.alpha != 1.0F)
        {
          localColor = localSceneNode.color;
          localColor.red = (localColor.green = (localColor.blue = (localColor.alpha = (int)(255.0F * localSceneNode.alpha))));
        }
        localSceneNode.color.min(paramColor);
        localSceneNode.drawPos.posX = (localSceneNode.position.posX + localSceneNode.offsetX);
        localSceneNode.drawPos.posY = (localSceneNode.position.posY + localSceneNode.offsetY);
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer2 = localSceneNode.engine.sceneRenderer;
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          sortMode = SortMode.BackToFront;
          localRenderer1.begin(localSceneNode.blendMode);
        }
        localSceneNode.engine.sceneRenderer.drawString(localSceneNode.font, localSceneNode.text, localSceneNode.drawPos, localSceneNode.color);
        if (localSceneNode.blendMode != BlendMode.AlphaBlend)
        {
          localRenderer1 = localSceneNode.engine.sceneRenderer;
          localSceneNode.engine.sceneRenderer.end();
        }
      }
      // An invisible node hides its whole subtree, but the loop still goes on to its siblings.
      if ((localSceneNode.firstChild != null) && (localSceneNode.visible)) {
        localSceneNode.firstChild.draw(paramColor);
      }
      if (localSceneNode.nextSibling == null) {
        break;
      }
      localSceneNode = localSceneNode.nextSibling;
    }
  }
  
  /**
   * Clears this node's links, then fills it from the XML file named paramString, with the ints as
   * the parent's position and the floats as inherited speeds. Any read or parse failure is printed
   * and can leave the node partly filled.
   */
  public final void load(String paramString, int paramInt1, int paramInt2, float paramFloat1, float paramFloat2)
  {
	  nextSibling = null;
	  previousSibling = null;
	  firstChild = null;
	  parentNode = null;	
    DocumentBuilder dBuilder = null;
    try {
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      try {
        // Turns off external entity loading; a factory that rejects these features is still used.
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (Exception localException2) {}
      // If the builder cannot be made, dBuilder stays null and the parse call below throws into
      // the catch.
      dBuilder = dbFactory.newDocumentBuilder();
    }
    catch (Exception localException1) {}
    
    InputStream localInputStream = null;
    try
    {
      // When running, the file comes from external storage under the GameActivity.message prefix.
      // Otherwise it comes from engine.billing when useLicense is set, and from the APK assets
      // when it is not.
      if (!GameActivity.running) {
        if (engine.useLicense)
        {
          localInputStream = engine.billing.openStream(paramString);
        }
        else
        {
          localInputStream = engine.getAssets().open(paramString);
        }
      }
      else
      {
        String str = Environment.getExternalStorageDirectory().getAbsolutePath();
        localInputStream = new FileInputStream(str + "/" + GameActivity.message + paramString);
      }
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
      StringBuilder localStringBuilder = new StringBuilder();
      // Lines are joined without their line breaks, so text that spans lines loses the break
      // before DOM parsing.
      for (;;)
      {
        String strLine = localBufferedReader.readLine();
        if (strLine == null) {
          break;
        }
        localStringBuilder.append(strLine);
      }
      Document doc = dBuilder.parse(new InputSource(new StringReader(localStringBuilder.toString())));
      

      parseNode(this, doc.getDocumentElement(), paramInt1, paramInt2, paramFloat1, paramFloat2);
      
      // Runs after parsing has linked the whole tree.
      linkTree(this);
      localInputStream.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A failed read or parse still closes the file it opened.
      try { if (localInputStream != null) localInputStream.close(); } catch (Exception e2) {}
    }
  }
}
