// Stand-in for media3's Extractor.
package parsers

interface StreamExtractor
