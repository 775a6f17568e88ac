// Stand-in for firebase-common's UserAgentPublisher under the name the code uses.
package useragent

interface UserAgentPublisher
