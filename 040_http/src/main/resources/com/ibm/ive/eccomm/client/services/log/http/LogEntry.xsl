<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<html><head><title>Log entry</title></head><body>
<xsl:for-each select="Message/Reply/LogEntry">
<p>Level <xsl:value-of select="@Level"/>: <xsl:value-of select="EntryMessage"/></p>
<p><xsl:value-of select="Exception"/></p>
<pre><xsl:value-of select="StackTrace"/></pre>
</xsl:for-each>
</body></html>
</xsl:template>
</xsl:stylesheet>
