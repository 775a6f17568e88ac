// Stand-in for camera-pipe's CameraGraph.
package graph

interface Graph
